/*
 * Holds one column's settings as public fields with fixed defaults: width 73, integer data types,
 * length 0 and every flag false, with title and description taken from decoded class constants.
 * Constructing an instance flips GlobalState.toggled whenever the static instanceCount is nonzero,
 * and the constructor itself leaves instanceCount unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldSpec
	{
	public static int instanceCount=0;
	public String title=strings[0];
	public String description=strings[1];
	public int width=73;
	public DataType type=DataType.Int;
	public boolean required=false;
	public boolean visible=false;
	public boolean editable=false;
	public boolean sortable=false;
	public int length=0;
	public DataType displayType=DataType.Int;
	public boolean nullable=false;
	public boolean hidden=false;
	private static final String[] strings = { decode(""), decode("") };


	public FieldSpec()
		{
		if( instanceCount != 0 )
			GlobalState.toggled = !GlobalState.toggled;
		} //end FieldSpec()


	//strings are stored XOR-encoded with a repeating 5-value key
	private static String decode( String encoded )
		{
		char[] chars = encoded.toCharArray();
		for( int i=0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0: key = 85; break;
				case 1: key = 19; break;
				case 2: key = 111; break;
				case 3: key = 89; break;
				default: key = 14; break;
				}
			// XOR is its own inverse, so applying the same key slot again restores the input.
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		} //end decode()


	} //end FieldSpec
