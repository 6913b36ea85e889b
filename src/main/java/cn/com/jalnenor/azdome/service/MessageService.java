package cn.com.jalnenor.azdome.service;

/**
 * Connection state kept while the app runs.
 */
public class MessageService {
    /**
     * True until the Hi camera has accepted the app's registration.
     */
    public static boolean connectPending = true;
}
