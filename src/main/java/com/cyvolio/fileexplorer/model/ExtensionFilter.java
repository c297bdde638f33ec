/*
 * FilenameFilter that accepts every subdirectory and any file whose text after the last dot is in
 * the given extension set.
 */
package com.cyvolio.fileexplorer.model;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class ExtensionFilter implements FilenameFilter {

    private HashSet<String> extensions = new HashSet<String>();
    public ExtensionFilter(String[] pExtensions) {
        if (pExtensions != null) {
            extensions.addAll(Arrays.asList(pExtensions));
        }
    }
    public boolean matchesExtension(String pExtension) {
        // The query is lowercased but stored entries are not, so only extensions given in
        // lowercase can match.
        return extensions.contains(pExtension.toLowerCase());
    }
    public boolean accept(File pDir, String pName) {
        if (new File(pDir + File.separator + pName).isDirectory()) {
            return true; // directories are always accepted
        }
        else {
            String lNormalizedName = pName;
            // The last dot decides: "photo.JPG" yields "jpg", "a.tar.gz" yields "gz", and a name
            // with no dot is rejected.
            int lDotIndex = pName.lastIndexOf('.');
            if (lDotIndex != -1) {
                return matchesExtension(
                        ((String) lNormalizedName.subSequence(lDotIndex + 1, pName.length())).toLowerCase());
            }
            else {
                return false;
            }
        }
    }
}
