-- The console's database, shared with the mail filter. Run at every start of the web console.

CREATE TABLE IF NOT EXISTS server_config (
    name  TEXT PRIMARY KEY,
    value TEXT
);

CREATE TABLE IF NOT EXISTS signature_position_patterns (
    kind       TEXT    NOT NULL, -- HTML or PLAIN
    pattern    TEXT    NOT NULL,
    sort_order INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS templates (
    id    INTEGER PRIMARY KEY,
    name  TEXT NOT NULL,
    html  TEXT,
    plain TEXT
);

CREATE TABLE IF NOT EXISTS stored_attachments (
    id        INTEGER PRIMARY KEY,
    name      TEXT NOT NULL,
    file_name TEXT NOT NULL -- under the attachments folder
);

CREATE TABLE IF NOT EXISTS policy_rule_groups (
    id         INTEGER PRIMARY KEY,
    name       TEXT    NOT NULL,
    active     INTEGER NOT NULL DEFAULT 1,
    sort_order INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS policy_rules (
    id         INTEGER PRIMARY KEY,
    group_id   INTEGER NOT NULL REFERENCES policy_rule_groups (id),
    name       TEXT    NOT NULL,
    active     INTEGER NOT NULL DEFAULT 1,
    sort_order INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS signature_rules (
    id          INTEGER PRIMARY KEY,
    name        TEXT    NOT NULL,
    active      INTEGER NOT NULL DEFAULT 1,
    sort_order  INTEGER NOT NULL DEFAULT 0,
    template_id INTEGER REFERENCES templates (id)
);

CREATE TABLE IF NOT EXISTS disclaimer_rules (
    id          INTEGER PRIMARY KEY,
    name        TEXT    NOT NULL,
    active      INTEGER NOT NULL DEFAULT 1,
    sort_order  INTEGER NOT NULL DEFAULT 0,
    template_id INTEGER REFERENCES templates (id)
);

CREATE TABLE IF NOT EXISTS autoresponder_rules (
    id          INTEGER PRIMARY KEY,
    name        TEXT    NOT NULL,
    active      INTEGER NOT NULL DEFAULT 1,
    sort_order  INTEGER NOT NULL DEFAULT 0,
    template_id INTEGER REFERENCES templates (id),
    options     TEXT -- JSON object
);

-- rule_kind: POLICY, SIGNATURE, DISCLAIMER or AUTORESPONDER
CREATE TABLE IF NOT EXISTS rule_conditions (
    rule_kind  TEXT    NOT NULL,
    rule_id    INTEGER NOT NULL,
    sort_order INTEGER NOT NULL DEFAULT 0,
    condition  TEXT    NOT NULL -- JSON object
);

-- Policy rules only
CREATE TABLE IF NOT EXISTS rule_actions (
    rule_id    INTEGER NOT NULL REFERENCES policy_rules (id),
    sort_order INTEGER NOT NULL DEFAULT 0,
    action     TEXT    NOT NULL -- JSON object
);

CREATE TABLE IF NOT EXISTS rule_schedules (
    rule_kind  TEXT    NOT NULL,
    rule_id    INTEGER NOT NULL,
    valid_from TEXT,
    valid_to   TEXT,
    PRIMARY KEY (rule_kind, rule_id)
);

-- Written by the mail filter
CREATE TABLE IF NOT EXISTS message_events (
    id              INTEGER PRIMARY KEY,
    type            TEXT,
    event_time      TEXT,
    sender          TEXT,
    subject         TEXT,
    msh_id          TEXT,
    queue_id        TEXT,
    process_time_ms INTEGER,
    status          TEXT
);

CREATE TABLE IF NOT EXISTS app_users (
    username      TEXT PRIMARY KEY,
    password_hash TEXT NOT NULL,
    role          TEXT NOT NULL -- ROLE_ADMIN or ROLE_USER
);

CREATE TABLE IF NOT EXISTS directory_service (
    id                INTEGER PRIMARY KEY CHECK (id = 1),
    host              TEXT,
    port              INTEGER,
    use_ssl           INTEGER NOT NULL DEFAULT 0,
    bind_dn           TEXT,
    password          TEXT,
    discovery_base_dn TEXT
);

CREATE TABLE IF NOT EXISTS domain_attributes (
    id                TEXT PRIMARY KEY,
    name              TEXT,
    base_dn           TEXT,
    user_search_base  TEXT,
    group_search_base TEXT,
    user_count        INTEGER NOT NULL DEFAULT 0,
    group_count       INTEGER NOT NULL DEFAULT 0,
    last_synced_at    TEXT
);

CREATE TABLE IF NOT EXISTS user_attributes (
    id             TEXT PRIMARY KEY,
    domain_id      TEXT NOT NULL,
    email          TEXT,
    first_name     TEXT,
    last_name      TEXT,
    display_name   TEXT,
    notes          TEXT,
    phone_number   TEXT,
    mobile_number  TEXT,
    street_address TEXT,
    city           TEXT,
    postal_code    TEXT,
    country        TEXT,
    job_title      TEXT,
    department     TEXT,
    company        TEXT,
    middle_initial TEXT,
    description    TEXT,
    home_phone     TEXT,
    pager          TEXT,
    fax_number     TEXT,
    office         TEXT,
    state          TEXT,
    aliases        TEXT,
    photo          TEXT -- Base64
);

CREATE TABLE IF NOT EXISTS group_attributes (
    id         TEXT PRIMARY KEY,
    domain_id  TEXT NOT NULL,
    email      TEXT,
    name       TEXT,
    member_ids TEXT,
    aliases    TEXT
);
