package file.copy.dialog;

/**
 * The transfers' shared state; Step 07 (copy and paste) adds the intents of the copy services.
 * copyActive is true while a copy runs: the progress dialog's Cancel clears it and the services
 * stop when they see it cleared.
 */
public final class TransferIntents {
    public static boolean copyActive;

    private TransferIntents() {
    }
}
