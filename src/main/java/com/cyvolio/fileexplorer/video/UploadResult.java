/*
 * Plain result holder pairing a list of video files with a finished flag.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.List;

public class UploadResult {
  public List<FileInfo> videos;
  public boolean finished;
}
