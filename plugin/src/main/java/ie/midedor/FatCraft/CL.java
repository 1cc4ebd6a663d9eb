/*
 * Declares an empty public class with no fields or methods.
 */
package ie.midedor.FatCraft;

public class CL {
}
