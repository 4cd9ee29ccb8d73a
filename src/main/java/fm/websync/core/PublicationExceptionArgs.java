package fm.websync.core;

/** <span class="internal"><c>PublicationExceptionArgs</c> is the data returned if an <c>Exception</c> occurs during publication.</span> */
public class PublicationExceptionArgs extends PublisherExceptionArgs {}
