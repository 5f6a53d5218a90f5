package it.Bratatix.egalfilemanager.fileutils;

/**
 * Thrown when an operation is given more items than it accepts at once.
 */
public class TroppiElementiException extends Exception {
    public TroppiElementiException() {
        super();
    }
}
