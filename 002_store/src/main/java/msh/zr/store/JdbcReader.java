package msh.zr.store;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import lombok.AllArgsConstructor;

/**
 * Runs one query and maps each row. Any failure, in the database or in a row's JSON, is thrown as
 * an IllegalStateException, so the settings are never read in part.
 */
@AllArgsConstructor
public abstract class JdbcReader {

    protected final DataSource dataSource;

    protected interface RowMapper<T> {
        T map(ResultSet rs) throws Exception;
    }

    protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
        List<T> rows = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    rows.add(mapper.map(rs));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read settings: " + e.getMessage(), e);
        }
        return rows;
    }

    /** The JSON object of each row's column, by the row's rule_id, in row order. */
    @SuppressWarnings("unchecked")
    protected Map<Long, List<Map<String, Object>>> queryJsonByRule(String sql, String column,
            ObjectMapper objectMapper, Object... params) {
        Map<Long, List<Map<String, Object>>> byRule = new HashMap<>();
        query(sql, rs -> byRule.computeIfAbsent(rs.getLong("rule_id"), id -> new ArrayList<>())
                .add(objectMapper.readValue(rs.getString(column), Map.class)), params);
        return byRule;
    }

    /** The column's value, or null where it holds NULL. */
    protected static Long nullableLong(ResultSet rs, String column) throws SQLException {
        long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }
}
