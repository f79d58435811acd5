package msh.zr.web.service;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.events.MessageEventItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class EventsHistoryService {

    private final JdbcClient jdbc;

    /**
     * The events whose MSH-ID, QueueID, sender or subject contain the filter, ignoring case, newest
     * first. A null or blank filter gives every event.
     */
    public List<MessageEventItem> search(String filter) {
        boolean all = filter == null || filter.isBlank();
        return jdbc.sql("SELECT * FROM message_events WHERE :all OR msh_id LIKE :like OR queue_id LIKE :like"
                        + " OR sender LIKE :like OR subject LIKE :like ORDER BY event_time DESC, id DESC")
                .param("all", all)
                .param("like", all ? "%" : "%" + filter.strip() + "%")
                .query(MessageEventItem.class)
                .list();
    }

    public Optional<MessageEventItem> find(long id) {
        return jdbc.sql("SELECT * FROM message_events WHERE id = ?").param(id).query(MessageEventItem.class).optional();
    }
}
