/*
 * Shows message events from EventsHistoryService in a grid at the events-history route. Every load
 * goes through refresh, which replaces the contents of the shared items list behind dataProvider
 * and updates the total label. Loads are triggered by entering the view, by the Search and Refresh
 * buttons, by Enter in the search field and by clearing that field. Clicking a row opens
 * MessageEventDetailView for that event's id. In demo mode a notice bar is placed above the
 * header.
 */
package msh.zr.web.views.events;

import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteParameters;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.List;

import msh.zr.web.demo.DemoMode;
import msh.zr.web.demo.DemoNotice;
import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.service.EventsHistoryService;
import msh.zr.web.views.MainLayout;

@Route(value = "events-history", layout = MainLayout.class)
@PageTitle("Events History - MSH Zimbra Rules")
@PermitAll
public class EventsHistoryView extends VerticalLayout implements BeforeEnterObserver
{
	private final EventsHistoryService service;

	/**
	 * dataProvider reads this same list instance, so refresh edits it in place and the grid only
	 * sees the changes after refreshAll.
	 */
	private final List<MessageEventItem> items = new ArrayList<>();
	private final ListDataProvider<MessageEventItem> dataProvider = new ListDataProvider<>(items);

	private final Grid<MessageEventItem> wndGrid = new Grid<>();
	private final TextField wndTextFieldSearch = new TextField();
	private final Span wndTotal = new Span();

	public EventsHistoryView(EventsHistoryService service)
	{
		this.service = service;

		setSizeFull();
		addClassNames("box-border", "p-m", "gap-s");

		wndTotal.addClassName("text-secondary");

		buildGrid();

		// Added before the header, so the demo notice appears at the top of the layout.
		if(DemoMode.enabled())
			add(DemoNotice.bar("Demo", "This table stays empty in the demo. On a live server,"
					+ " with diagnostic logging enabled, it lists the messages going through the MTA."));

		add(OnlineHelpLinks.header("Events History", ZrHelpPage.EVENTS_HISTORY),
				buildToolbar(), wndGrid, wndTotal);

		// The grid takes all leftover vertical space, which keeps the total label pinned below it.
		expand(wndGrid);
	}

	@Override
	public void beforeEnter(BeforeEnterEvent event)
	{
		// Each entry into the view loads the unfiltered list, whatever text the search field
		// holds.
		refresh(null);
	}

	private HorizontalLayout buildToolbar()
	{
		wndTextFieldSearch.setPlaceholder("MSH-ID / QueueID / From / Subject");
		wndTextFieldSearch.setClearButtonVisible(true);
		// ON_CHANGE fires value changes on blur or Enter rather than on each keystroke.
		wndTextFieldSearch.setValueChangeMode(ValueChangeMode.ON_CHANGE);
		wndTextFieldSearch.setWidth("260px");

		Button wndButtonSearch = new Button("Search", VaadinIcon.SEARCH.create());
		wndButtonSearch.addClickListener(e -> refresh(wndTextFieldSearch.getValue()));
		// With ON_CHANGE, Enter can also fire the value-change listener below, but that listener
		// only acts on blank values, so a non-blank search runs once.
		wndTextFieldSearch.addKeyPressListener(Key.ENTER,
				e -> refresh(wndTextFieldSearch.getValue()));
		// Clearing the search field shows the full list again
		wndTextFieldSearch.addValueChangeListener(e ->
		{
			if(e.getValue() == null || e.getValue().isBlank())
				refresh(null);
		});

		Button wndButtonRefresh = new Button("Refresh", VaadinIcon.REFRESH.create());
		// Refresh reapplies the current search text, which may be blank, rather than clearing it.
		wndButtonRefresh.addClickListener(e -> refresh(wndTextFieldSearch.getValue()));

		HorizontalLayout toolbar = new HorizontalLayout(wndTextFieldSearch, wndButtonSearch, wndButtonRefresh);
		toolbar.setAlignItems(Alignment.CENTER);
		toolbar.setPadding(true);
		toolbar.setSpacing(true);
		return toolbar;
	}

	private void buildGrid()
	{
		wndGrid.addColumn(MessageEventItem::getType).setHeader("Type").setWidth("90px").setFlexGrow(0);
		wndGrid.addColumn(MessageEventItem::getEventTime).setHeader("Date").setAutoWidth(true);
		wndGrid.addColumn(MessageEventItem::getSender).setHeader("From").setAutoWidth(true);
		wndGrid.addColumn(MessageEventItem::getSubject).setHeader("Subject").setAutoWidth(true);
		wndGrid.addColumn(MessageEventItem::getMshId).setHeader("MSH-ID").setAutoWidth(true);
		wndGrid.addColumn(MessageEventItem::getQueueId).setHeader("QueueID").setAutoWidth(true);
		wndGrid.addColumn(MessageEventItem::getProcessTimeMs).setHeader("Time (ms)")
				.setTextAlign(ColumnTextAlign.END).setWidth("100px").setFlexGrow(0);
		wndGrid.addColumn(MessageEventItem::getStatus).setHeader("Status").setWidth("110px").setFlexGrow(0);

		wndGrid.setDataProvider(dataProvider);
		wndGrid.setSizeFull();
		wndGrid.addClassName("clickable-rows");
		wndGrid.addItemClickListener(e -> openDetail(e.getItem()));
	}

	private void openDetail(MessageEventItem item)
	{
		// The event id is passed as its String.valueOf text in the eventId route parameter.
		UI.getCurrent().navigate(MessageEventDetailView.class,
				new RouteParameters("eventId", String.valueOf(item.getId())));
	}

	private void refresh(String filter)
	{
		// The list is refilled rather than reassigned because dataProvider wraps this exact
		// instance.
		items.clear();
		items.addAll(service.search(filter));
		dataProvider.refreshAll();
		// Clears any selection left from rows that the reload may have removed.
		wndGrid.deselectAll();
		// Counts the loaded rows, so a search returning three events shows "Total: 3".
		wndTotal.setText("Total: " + items.size());
	}
}
