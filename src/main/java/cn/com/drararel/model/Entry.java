package cn.com.drararel.model;

import java.io.Serializable;

/**
 * The Serializable base of every result and model the requests hand back.
 */
public class Entry implements Serializable {
	private static final long serialVersionUID = 1L;
}
