package fm.websync.core;

/** <span class="internal"><c>PublishCompleteArgs</c> is the data returned after a publish is complete.</span> */
public class PublishCompleteArgs extends ClientCompleteArgs {}
