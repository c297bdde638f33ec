/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvolio.fileexplorer.view;

public class EmptyPlaceholder {

}
