package msh.zr.web.views.events;

import lombok.Value;

/** One message the mail filter handled, from message_events. */
@Value
public class MessageEventItem {

    long id;
    String type;
    String eventTime;
    String sender;
    String subject;
    String mshId;
    String queueId;
    Long processTimeMs;
    String status;
}
