package com.zenlalio.ttservice;

import java.util.ArrayList;

/** One page of cards, placed for the screen width; id is unique and never 0 or -1. */
public class TTData {

	public ArrayList<TTDataItem> items = new ArrayList<TTDataItem>();

	public int id;

	/** page height in pixels */
	public int height;

	public int firstHeader;

	public int secondHeader;
}
