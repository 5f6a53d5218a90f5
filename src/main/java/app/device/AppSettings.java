package app.device;

import java.io.Serializable;

/**
 * Plain settings holder; Serializable so CommandListener can pass it as an Intent extra.
 */
public class AppSettings implements Serializable {
    public int counter;
    public boolean pro;
    public String installer;
    public boolean release;
    public boolean gnnEnabled;
    public int gnnCode;
    public String flavor;
}
