/*
 * Plain holder pairing an int address with a two-element int data array.
 */
package env;

public class ProgData
{
	public int address = 0;
	public int[] data = new int[2];
}
