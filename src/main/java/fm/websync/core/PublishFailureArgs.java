package fm.websync.core;

/** <span class="internal"><c>PublishFailureArgs</c> is the data returned if a publish fails.</span> */
public class PublishFailureArgs extends ClientFailureArgs {}
