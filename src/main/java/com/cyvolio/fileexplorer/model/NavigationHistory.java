/*
 * Stack of view states that grows only into subpaths of its top; popTo unwinds back to a given
 * path, emptying the stack if none matches.
 */
package com.cyvolio.fileexplorer.model;

import java.util.Stack;

public class NavigationHistory {

	private Stack<FileViewState> stack = new Stack<>();

	public void push(FileViewState state) {
		if (stack.size() <= 0) {
			stack.push(state);
		} else {
			FileViewState cur = stack.peek();
			// A plain string prefix test: with top "/sdcard/a", "/sdcard/a/b" is pushed,
			// "/sdcard/a" replaces the top and "/sdcard" is ignored.
			if (state.path.startsWith(cur.path)) {
				if (state.path.equals(cur.path)) {
					stack.pop();
				}
				stack.push(state);
			}
		}
	}

	public void popTo(String path) {
		while(!stack.isEmpty()) {
			if (path.equals(stack.peek().path)) {
				return;
			}
			stack.pop();
		}
	}

	public FileViewState getCurrent() {
		return !stack.isEmpty() ? stack.peek() : null;
	}
}
