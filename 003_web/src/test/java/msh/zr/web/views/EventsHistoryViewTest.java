/*
 * Browser-free UI test of the message-event history view. It seeds the message_events table by
 * SQL, logs in as a plain user, navigates to the view and reads the grid back through shownIds.
 * One test covers search, clearing, Enter-key search, refresh and opening a row's detail in a
 * single session; the other checks the demo notice.
 */
package msh.zr.web.views;

import static com.github.mvysny.kaributesting.v10.GridKt._clickItem;
import static com.github.mvysny.kaributesting.v10.GridKt._findAll;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.KeyPressEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.textfield.TextField;

import java.util.List;

import msh.zr.web.KaribuTestBase;
import msh.zr.web.views.events.EventsHistoryView;
import msh.zr.web.views.events.MessageEventDetailView;
import msh.zr.web.views.events.MessageEventItem;

import org.junit.jupiter.api.Test;

class EventsHistoryViewTest extends KaribuTestBase {

    /**
     * The grid found by type is raw, so it is cast to its item type; shownIds reads every row the
     * grid's data provider yields, in display order, as ids.
     */
    @SuppressWarnings("unchecked")
    private List<Long> shownIds() {
        return _findAll((Grid<MessageEventItem>) _get(Grid.class)).stream().map(MessageEventItem::getId).toList();
    }

    @Test
    void listsSearchesAndOpensAnEvent() {
        sql("INSERT INTO message_events VALUES"
                + " (1, 'IN', '2026-12-17 10:00', 'alice@example.com', 'Report', 'MSH-1', 'Q1A', 12, 'OK'),"
                + " (2, 'OUT', '2026-12-17 11:00', 'bob@example.com', 'Lunch', 'MSH-2', 'Q2B', 8, 'OK'),"
                + " (3, 'IN', '2026-12-17 12:00', 'carol@example.org', 'Invoice 42', 'MSH-3', 'Q3C', 31, 'REJECTED')");
        login("user", "ROLE_USER");
        UI.getCurrent().navigate(EventsHistoryView.class);
        // Rows come back newest event time first: 12:00, 11:00 and 10:00 give ids 3, 2, 1.
        assertEquals(List.of(3L, 2L, 1L), shownIds());
        _get(Span.class, spec -> spec.withText("Total: 3"));

        TextField search = _get(TextField.class);
        // The search ignores case: INVOICE matches only the subject Invoice 42.
        _setValue(search, "INVOICE");
        _click(_get(Button.class, spec -> spec.withText("Search")));
        assertEquals(List.of(3L), shownIds());
        // Clearing the field reloads the full list without pressing Search.
        _setValue(search, "");
        assertEquals(List.of(3L, 2L, 1L), shownIds());
        _setValue(search, "q2b");
        // Enter in the field runs the search like the button does; q2b matches row 2's Q2B.
        ComponentUtil.fireEvent(search, new KeyPressEvent(search, "Enter"));
        assertEquals(List.of(2L), shownIds());
        _setValue(search, "example.com");
        // Row 4 sets only id, time and sender, so rows with empty columns must still load. It
        // appears only after Refresh, and carol's example.org row drops out.
        sql("INSERT INTO message_events (id, event_time, sender) VALUES (4, '2026-12-17 13:00', 'dave@example.com')");
        _click(_get(Button.class, spec -> spec.withText("Refresh")));
        assertEquals(List.of(4L, 2L, 1L), shownIds());
        // Total stays at 3, the same as the three filtered rows shown.
        _get(Span.class, spec -> spec.withText("Total: 3"));

        // Index 1 in the list 4, 2, 1 is row 2, so the detail view must show its subject Lunch and
        // Q2B.
        _clickItem(_get(Grid.class), 1);
        assertInstanceOf(MessageEventDetailView.class, UI.getCurrent().getCurrentView());
        _get(Span.class, spec -> spec.withText("Lunch"));
        _get(Span.class, spec -> spec.withText("Q2B"));
    }

    @Test
    void demoModeShowsTheNotice() {
        System.setProperty("zr.demo", "true");
        login("user", "ROLE_USER");
        UI.getCurrent().navigate(EventsHistoryView.class);

        _get(Span.class, spec -> spec.withText("Demo: "));
    }
}
