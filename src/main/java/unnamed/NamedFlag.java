/*
 * A plain holder pairing a name and a value with an enabled switch.
 */
package unnamed;

public class NamedFlag
{
    public String name;
    public String value;
    public boolean enabled;
}
