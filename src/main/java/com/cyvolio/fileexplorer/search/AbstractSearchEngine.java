/*
 * Holds an engine's flag bit mask: addFlags ORs bits in, removeFlags clears them, and isEnabled
 * reports any overlap.
 */
package com.cyvolio.fileexplorer.search;

public abstract class AbstractSearchEngine implements SearchEngine {
	
	private long flags = 0;
	
	public void addFlags(long flags){
		this.flags |= flags;
	}
	
	public void removeFlags(long flags){
		this.flags &= ~flags;
	}

	@Override
	public boolean isEnabled( long flag ){
		return ( flags & flag ) != 0;
	}

}
