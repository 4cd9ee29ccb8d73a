package fm.websync.core;

/**
 * Before-event arguments for a client, adding nothing to the inherited cancel and client fields.
 */
public class ClientBeforeEventArgs extends ClientEventArgs {}
