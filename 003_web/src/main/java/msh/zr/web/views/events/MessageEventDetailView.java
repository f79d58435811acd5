/*
 * Shows one message event, chosen by the eventId route parameter, as a list of labelled read-only
 * values. On every navigation, beforeEnter loads the event through EventsHistoryService and
 * rebuilds the form. When no event is found, it reroutes to the not-found error instead.
 */
package msh.zr.web.views.events;

import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.NotFoundException;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import java.util.Objects;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.service.EventsHistoryService;
import msh.zr.web.views.MainLayout;

@Route(value = "events-history/:eventId", layout = MainLayout.class)
@PageTitle("Event - MSH Zimbra Rules")
@PermitAll
public class MessageEventDetailView extends VerticalLayout implements BeforeEnterObserver {

    private final EventsHistoryService service;
    private final FormLayout wndForm = new FormLayout();

    public MessageEventDetailView(EventsHistoryService service) {
        this.service = service;
        add(OnlineHelpLinks.header("Event", ZrHelpPage.EVENTS_HISTORY), wndForm);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // An absent parameter and an id that find does not return both end as null here, and both
        // lead to the not-found reroute.
        MessageEventItem item = event.getRouteParameters().getLong("eventId").flatMap(service::find).orElse(null);
        if (item == null) {
            // Returns right after the reroute so no form rows are built for a missing event.
            event.rerouteToError(NotFoundException.class);
            return;
        }
        // Vaadin can reuse this instance when navigating from one event to another. Without this
        // clear, the new rows would be appended below the old ones.
        wndForm.removeAll();
        addField("Type", item.getType());
        addField("Date", item.getEventTime());
        addField("From", item.getSender());
        addField("Subject", item.getSubject());
        addField("MSH-ID", item.getMshId());
        addField("QueueID", item.getQueueId());
        addField("Time (ms)", item.getProcessTimeMs());
        addField("Status", item.getStatus());
    }

    private void addField(String label, Object value) {
        // Objects.toString shows a null value, such as an absent processTimeMs, as an empty string
        // instead of the text "null".
        wndForm.addFormItem(new Span(Objects.toString(value, "")), label);
    }
}
