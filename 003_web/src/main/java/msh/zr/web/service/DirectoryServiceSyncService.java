package msh.zr.web.service;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import msh.zr.store.directory.ZrDirectoryCache;
import msh.zr.web.entity.DomainAttributesEntity;
import msh.zr.web.entity.GroupAttributesEntity;
import msh.zr.web.entity.UserAttributesEntity;
import msh.zr.web.repository.DomainAttributesRepository;
import msh.zr.web.repository.GroupAttributesRepository;
import msh.zr.web.repository.UserAttributesRepository;
import msh.zr.web.views.directoryservice.DirectoryServiceItem;

import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs the Zimbra directory import: discovers the domains configured on the directory
 * server, then, for every discovered domain, pulls its users and groups from LDAP into
 * the matching store tables.
 *
 * The sync is tolerant at two levels:
 * <ul>
 *   <li>If one domain's users or groups cannot be fetched, that domain is marked failed and
 *       the remaining domains are still processed. Every processed domain gets its
 *       {@code lastSyncedAt} stamp updated.</li>
 *   <li>Domains discovered on a previous sync but no longer present on the directory are
 *       hard-deleted wholesale — the domain row AND its users/groups are physically removed.</li>
 * </ul>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class DirectoryServiceSyncService {

    /** LDAP filters and attribute names for the Zimbra schema. */
    private static final String FILTER_USERS = "(&(objectClass=zimbraAccount)"
            + "(|(zimbraAccountStatus=active)(zimbraAccountStatus=locked))"
            + "(!(zimbraIsSystemAccount=TRUE))(!(zimbraIsSystemResource=TRUE))"
            + "(!(objectClass=zimbraCalendarResource)))";
    private static final String FILTER_GROUPS = "(objectClass=zimbraDistributionList)";
    private static final String FILTER_DOMAINS = "(objectClass=zimbraDomain)";

    private static final String ATTR_ID = "zimbraId";
    private static final String ATTR_MAIL = "mail";
    /**
     * The mailbox's actual delivery address. A user's e-mail is taken from here first,
     * falling back to {@code mail} when it is absent or blank.
     */
    private static final String ATTR_DELIVERY_ADDRESS = "zimbraMailDeliveryAddress";
    private static final String ATTR_GIVEN_NAME = "givenName";
    private static final String ATTR_SURNAME = "sn";
    private static final String ATTR_DISPLAY_NAME = "displayName";
    private static final String ATTR_NOTES = "zimbraNotes";
    private static final String ATTR_PHONE = "telephoneNumber";
    private static final String ATTR_MOBILE = "mobile";
    private static final String ATTR_STREET = "street";
    private static final String ATTR_CITY = "l";
    private static final String ATTR_POSTAL_CODE = "postalCode";
    private static final String ATTR_COUNTRY = "co";
    private static final String ATTR_JOB_TITLE = "title";
    private static final String ATTR_DEPARTMENT = "ou";
    private static final String ATTR_COMPANY = "company";
    private static final String ATTR_MIDDLE_INITIAL = "initials";
    private static final String ATTR_DESCRIPTION = "description";
    private static final String ATTR_HOME_PHONE = "homePhone";
    private static final String ATTR_PAGER = "pager";
    private static final String ATTR_FAX_NUMBER = "facsimileTelephoneNumber";
    private static final String ATTR_OFFICE = "physicalDeliveryOfficeName";
    private static final String ATTR_STATE = "st";
    private static final String ATTR_ALIASES = "zimbraMailAlias";
    // A user's photo: the raw jpegPhoto first, falling back to the smaller thumbnailPhoto.
    private static final String ATTR_PHOTO = "jpegPhoto";
    private static final String ATTR_THUMBNAIL_PHOTO = "thumbnailPhoto";
    private static final String ATTR_GROUP_NAME = "cn";
    private static final String ATTR_GROUP_MEMBERS = "zimbraMailForwardingAddress";
    private static final String ATTR_DOMAIN_NAME = "zimbraDomainName";
    private static final String ATTR_DOMAIN_USER_SEARCH_BASE = "zimbraDomainDefaultUserSearchBase";
    private static final String ATTR_DOMAIN_GROUP_SEARCH_BASE = "zimbraDomainDefaultGroupSearchBase";

    /** Attributes requested on a user search — full contact/account attribute set. */
    private static final String[] USER_RETURN_ATTRIBUTES = {
            ATTR_ID, ATTR_MAIL, ATTR_DELIVERY_ADDRESS, ATTR_GIVEN_NAME, ATTR_SURNAME, ATTR_DISPLAY_NAME,
            ATTR_NOTES, ATTR_PHONE, ATTR_MOBILE, ATTR_STREET, ATTR_CITY, ATTR_POSTAL_CODE,
            ATTR_COUNTRY, ATTR_JOB_TITLE, ATTR_DEPARTMENT, ATTR_COMPANY, ATTR_MIDDLE_INITIAL,
            ATTR_DESCRIPTION, ATTR_HOME_PHONE, ATTR_PAGER, ATTR_FAX_NUMBER, ATTR_OFFICE, ATTR_STATE,
            ATTR_ALIASES, ATTR_PHOTO, ATTR_THUMBNAIL_PHOTO
    };

    /** Attributes requested on a group search. */
    private static final String[] GROUP_RETURN_ATTRIBUTES = {
            ATTR_ID, ATTR_MAIL, ATTR_GROUP_NAME, ATTR_GROUP_MEMBERS, ATTR_ALIASES
    };

    /** Attributes requested on a domain search — when discovering domains. */
    private static final String[] DOMAIN_RETURN_ATTRIBUTES = {
            ATTR_ID, ATTR_DOMAIN_NAME, ATTR_DOMAIN_USER_SEARCH_BASE, ATTR_DOMAIN_GROUP_SEARCH_BASE
    };

    private final DirectoryServiceService directoryServiceService;
    private final UserAttributesRepository userAttributesRepository;
    private final GroupAttributesRepository groupAttributesRepository;
    private final DomainAttributesRepository domainAttributesRepository;
    private final TransactionTemplate transactionTemplate;

    /**
     * Result of syncing a single LDAP domain. A domain carrying a failure message keeps
     * its previously-imported rows (the failure happened before any deletion was applied).
     */
    public record DomainSyncResult(String domainName, int users, int groups, String failure) {
        public boolean failed() {
            return (nonNull(failure) && !failure.isBlank());
        }
    }

    /**
     * Result of syncing the directory.
     */
    public record SyncResult(int domains, List<DomainSyncResult> perDomain) {
        public int totalUsers() {
            return perDomain.stream().mapToInt(DomainSyncResult::users).sum();
        }

        public int totalGroups() {
            return perDomain.stream().mapToInt(DomainSyncResult::groups).sum();
        }

        public int failedDomains() {
            return (int) perDomain.stream().filter(DomainSyncResult::failed).count();
        }
    }

    /**
     * Connect to the directory, discover its domains and import each domain's users and
     * groups.
     */
    public SyncResult sync() throws Exception {
        // Checked before any connection is attempted, so a missing or blank host fails with a
        // clear message and nothing in the store is touched.
        final DirectoryServiceItem settings = directoryServiceService.getSettings();
        if (isNull(settings.getHost()) || settings.getHost().isBlank()) {
            throw new IllegalStateException("Directory service host is not configured");
        }
        log.info("Starting Zimbra directory sync against {}", settings.getHost());
        // The bind happens here, so bad credentials or an unreachable host throw before anything
        // is written.
        InitialDirContext ctx = new InitialDirContext(buildEnv(settings));
        try {
            // 1. Discover the domains configured on the directory.
            final List<DomainAttributesEntity> domains = discoverDomains(ctx, settings);
            log.info("Discovered {} domain(s)", domains.size());

            // 2. Persist discovered domains so search/sync can resolve them.
            transactionTemplate.executeWithoutResult(status -> {
                domains.forEach(domainAttributesRepository::save);
            });

            // 3. Import users + groups for each domain. A failing domain is recorded
            // and skipped; the rest still sync.
            final Map<String, String> failures = new HashMap<>();
            final Set<String> seenIds = new HashSet<>();
            for (DomainAttributesEntity domain : domains) {
                seenIds.add(domain.getId());
                // syncDomain returns "" on success, so every domain gets an entry and a blank
                // value means it synced.
                failures.put(domain.getId(), syncDomain(ctx, domain));
            }

            // 4. Hard-delete domains that disappeared from the directory since discovery.
            transactionTemplate.executeWithoutResult(status -> pruneDisappearedDomains(seenIds));

            // 5. Re-derive authoritative per-domain counts straight from the store.
            final List<DomainSyncResult> perDomain =
                    transactionTemplate.execute(status -> countDomains(domains, failures));
            final SyncResult result = new SyncResult(domains.size(), perDomain);
            log.info("Zimbra directory sync finished: {} domain(s), {} user(s), {} group(s), {} failure(s)",
                    result.domains(), result.totalUsers(), result.totalGroups(), result.failedDomains());
            return result;
        } finally {
            // Closes the directory connection on every path, including exceptions thrown by the
            // import steps.
            ctx.close();
        }
    }

    // ---------------------------------------------------------------- domain discovery

    /**
     * Search the directory naming base for every {@code zimbraDomain} entry.
     */
    private List<DomainAttributesEntity> discoverDomains(InitialDirContext ctx, DirectoryServiceItem settings) throws Exception {
        final String searchBase = pickDiscoveryBase(settings);
        final SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(DOMAIN_RETURN_ATTRIBUTES);
        // An empty base from pickDiscoveryBase is relative to the provider URL, which buildEnv
        // builds without a DN.
        final NamingEnumeration<SearchResult> results = ctx.search(searchBase, FILTER_DOMAINS, controls);
        final List<DomainAttributesEntity> discovered = new ArrayList<>();
        while (results.hasMore()) {
            // A result with no attributes maps to null and is skipped.
            final DomainAttributesEntity entity = toDomainEntity(results.next());
            if (nonNull(entity)) {
                discovered.add(entity);
            }
        }
        return discovered;
    }

    // ---------------------------------------------------------------- per-domain import

    /**
     * Import one domain's users and groups. Users and groups are only replaced once both
     * have been fetched successfully, so a failure mid-domain leaves the previously
     * imported rows intact. Returns an empty string on success, the failure message on failure.
     */
    private String syncDomain(InitialDirContext ctx, DomainAttributesEntity domain) {
        try {
            final List<UserAttributesEntity> users = fetchUsers(ctx, domain);
            final List<GroupAttributesEntity> groups = fetchGroups(ctx, domain);
            // This stamp is reached only after both fetches succeed, but the catch block stamps as
            // well, so lastSyncedAt records the attempt rather than a success.
            domain.setLastSyncedAt(Instant.now().toString());
            transactionTemplate.executeWithoutResult(status -> {
                // Replace users + groups, then persist the domain row.
                userAttributesRepository.deleteAllByDomainId(domain.getId());
                users.forEach(userAttributesRepository::save);
                groupAttributesRepository.deleteAllByDomainId(domain.getId());
                groups.forEach(groupAttributesRepository::save);
                domainAttributesRepository.save(domain);
            });
            return "";
        } catch (Exception ex) {
            log.warn("Sync failed for domain {}", domain.getName(), ex);
            domain.setLastSyncedAt(Instant.now().toString());
            transactionTemplate.executeWithoutResult(status -> domainAttributesRepository.save(domain));
            // An exception without a message falls back to its class name, so the failure text is
            // not null.
            return (isNull(ex.getMessage()) ? ex.getClass().getSimpleName() : ex.getMessage());
        }
    }

    /**
     * After every domain has been synced, re-read the actual user/group counts from the store
     * for each domain and persist them onto the domain row.
     */
    List<DomainSyncResult> countDomains(List<DomainAttributesEntity> domains, Map<String, String> failures) {
        // Results keep the order of the discovered domains. The long counts are narrowed to int.
        return domains.stream().map(domain -> {
            final int users = (int) userAttributesRepository.countByDomainId(domain.getId());
            final int groups = (int) groupAttributesRepository.countByDomainId(domain.getId());
            domain.setUserCount(users);
            domain.setGroupCount(groups);
            domainAttributesRepository.save(domain);
            // A domain with no map entry defaults to "", which failed() treats as success.
            return new DomainSyncResult(domain.getName(), users, groups, failures.getOrDefault(domain.getId(), ""));
        }).toList();
    }

    /**
     * Fetch all live users in a domain.
     */
    private List<UserAttributesEntity> fetchUsers(InitialDirContext ctx, DomainAttributesEntity domain) throws Exception {
        final SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(USER_RETURN_ATTRIBUTES);
        final NamingEnumeration<SearchResult> results =
                ctx.search(domain.getUserSearchBase(), FILTER_USERS, controls);
        final List<UserAttributesEntity> users = new ArrayList<>();
        while (results.hasMore()) {
            final UserAttributesEntity entity = toUserEntity(results.next(), domain.getId());
            if (nonNull(entity)) {
                users.add(entity);
            }
        }
        // getPhoto is never null here, because photoAsBase64 returns "" when the user has no
        // photo.
        final long withPhoto = users.stream().filter(u -> !u.getPhoto().isEmpty()).count();
        log.info("Domain {}: {} user(s), {} with a photo", domain.getName(), users.size(), withPhoto);
        return users;
    }

    /**
     * Fetch all groups in a domain.
     */
    private List<GroupAttributesEntity> fetchGroups(InitialDirContext ctx, DomainAttributesEntity domain) throws Exception {
        final SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(GROUP_RETURN_ATTRIBUTES);
        final NamingEnumeration<SearchResult> results =
                ctx.search(domain.getGroupSearchBase(), FILTER_GROUPS, controls);
        final List<GroupAttributesEntity> groups = new ArrayList<>();
        while (results.hasMore()) {
            final GroupAttributesEntity entity = toGroupEntity(results.next(), domain.getId());
            if (nonNull(entity)) {
                groups.add(entity);
            }
        }
        return groups;
    }

    /**
     * Hard-delete domains previously known to the store but absent from this discovery
     * pass: the domain row plus all of its users and groups are physically removed.
     */
    private void pruneDisappearedDomains(Set<String> seenIds) {
        // This also loads the rows saved in step 2. Those are skipped through seenIds.
        final List<DomainAttributesEntity> existing = domainAttributesRepository.findAll();
        for (DomainAttributesEntity entity : existing) {
            if (seenIds.contains(entity.getId())) {
                continue;
            }
            log.info("Domain {} disappeared - hard deleting with its users and groups", entity.getName());
            // All three deletes run in the caller's transaction, so they commit or roll back
            // together.
            userAttributesRepository.deleteAllByDomainId(entity.getId());
            groupAttributesRepository.deleteAllByDomainId(entity.getId());
            domainAttributesRepository.delete(entity);
        }
    }

    // ---------------------------------------------------------------- environment / mapping

    /**
     * Build the {@link InitialDirContext} environment from the stored directory settings,
     * binding with simple authentication using the configured bind DN and password.
     */
    private Hashtable<String, Object> buildEnv(DirectoryServiceItem settings) {
        final Hashtable<String, Object> env = new Hashtable<>();
        // Uses the JDK's built-in LDAP provider.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        final String scheme = (settings.isUseSsl() ? "ldaps" : "ldap");
        env.put(Context.PROVIDER_URL, scheme + "://" + settings.getHost() + ":" + settings.getPort());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, settings.getBindDn());
        env.put(Context.SECURITY_CREDENTIALS, settings.getPassword());
        // Referrals returned by the server are chased automatically instead of raising a
        // ReferralException.
        env.put(Context.REFERRAL, "follow");
        // Have the provider return jpegPhoto/thumbnailPhoto as raw bytes rather than the
        // String form, so photoAsBase64 can encode the bytes directly.
        env.put("java.naming.ldap.attributes.binary", ATTR_PHOTO + " " + ATTR_THUMBNAIL_PHOTO);
        return env;
    }

    /**
     * Pick the search base used to discover domains. Uses the configured discovery base
     * when provided (optional), otherwise the empty base.
     */
    private String pickDiscoveryBase(DirectoryServiceItem settings) {
        // Only null is replaced. A blank configured value is passed through unchanged.
        return (isNull(settings.getDiscoveryBaseDn()) ? "" : settings.getDiscoveryBaseDn());
    }

    /**
     * Translate a directory {@link SearchResult} (one user) into an entity attached to the
     * given domain, or {@code null} when the result carries no attributes.
     */
    private UserAttributesEntity toUserEntity(SearchResult result, String domainId) {
        final Attributes attributes = result.getAttributes();
        if (isNull(attributes)) {
            return null;
        }
        // Without a zimbraId the user gets a new random id on every sync. Because a domain's users
        // are deleted and reinserted each time, no stale row is left behind.
        String id = firstValue(attributes, ATTR_ID);
        if (isNull(id) || id.isBlank()) {
            id = UUID.randomUUID().toString();
        }
        String email = firstValue(attributes, ATTR_DELIVERY_ADDRESS);
        if (isNull(email) || email.isBlank()) {
            email = firstValue(attributes, ATTR_MAIL);
        }
        final UserAttributesEntity entity = new UserAttributesEntity();
        entity.setId(id);
        entity.setDomainId(domainId);
        // Single-valued fields take only the first value and are stored as "" when absent, never
        // as null.
        entity.setEmail(nullToEmpty(email));
        entity.setFirstName(nullToEmpty(firstValue(attributes, ATTR_GIVEN_NAME)));
        entity.setLastName(nullToEmpty(firstValue(attributes, ATTR_SURNAME)));
        entity.setDisplayName(nullToEmpty(firstValue(attributes, ATTR_DISPLAY_NAME)));
        entity.setNotes(nullToEmpty(firstValue(attributes, ATTR_NOTES)));
        entity.setPhoneNumber(nullToEmpty(firstValue(attributes, ATTR_PHONE)));
        entity.setMobileNumber(nullToEmpty(firstValue(attributes, ATTR_MOBILE)));
        entity.setStreetAddress(nullToEmpty(firstValue(attributes, ATTR_STREET)));
        entity.setCity(nullToEmpty(firstValue(attributes, ATTR_CITY)));
        entity.setPostalCode(nullToEmpty(firstValue(attributes, ATTR_POSTAL_CODE)));
        entity.setCountry(nullToEmpty(firstValue(attributes, ATTR_COUNTRY)));
        entity.setJobTitle(nullToEmpty(firstValue(attributes, ATTR_JOB_TITLE)));
        entity.setDepartment(nullToEmpty(firstValue(attributes, ATTR_DEPARTMENT)));
        entity.setCompany(nullToEmpty(firstValue(attributes, ATTR_COMPANY)));
        entity.setMiddleInitial(nullToEmpty(firstValue(attributes, ATTR_MIDDLE_INITIAL)));
        entity.setDescription(nullToEmpty(firstValue(attributes, ATTR_DESCRIPTION)));
        entity.setHomePhone(nullToEmpty(firstValue(attributes, ATTR_HOME_PHONE)));
        entity.setPager(nullToEmpty(firstValue(attributes, ATTR_PAGER)));
        entity.setFaxNumber(nullToEmpty(firstValue(attributes, ATTR_FAX_NUMBER)));
        entity.setOffice(nullToEmpty(firstValue(attributes, ATTR_OFFICE)));
        entity.setState(nullToEmpty(firstValue(attributes, ATTR_STATE)));
        // Aliases keep every value of the attribute, not just the first.
        entity.setAliases(ZrDirectoryCache.joinAliases(allValues(attributes, ATTR_ALIASES)));
        entity.setPhoto(photoAsBase64(attributes));
        return entity;
    }

    /**
     * Translate a directory {@link SearchResult} (one group) into an entity attached to the
     * given domain, or {@code null} when the result carries no attributes.
     */
    private GroupAttributesEntity toGroupEntity(SearchResult result, String domainId) {
        final Attributes attributes = result.getAttributes();
        if (isNull(attributes)) {
            return null;
        }
        String id = firstValue(attributes, ATTR_ID);
        if (isNull(id) || id.isBlank()) {
            id = UUID.randomUUID().toString();
        }
        final GroupAttributesEntity entity = new GroupAttributesEntity();
        entity.setId(id);
        entity.setDomainId(domainId);
        entity.setEmail(nullToEmpty(firstValue(attributes, ATTR_MAIL)));
        entity.setName(nullToEmpty(firstValue(attributes, ATTR_GROUP_NAME)));
        entity.setMemberIds(ZrDirectoryCache.joinMembers(allValues(attributes, ATTR_GROUP_MEMBERS)));
        entity.setAliases(ZrDirectoryCache.joinAliases(allValues(attributes, ATTR_ALIASES)));
        return entity;
    }

    /**
     * Translate a discovered domain {@link SearchResult} into an entity. Preserves an
     * existing row's statistics (user/group count, last sync) when the domain is already
     * known, otherwise initialises fresh statistics. The id is the {@code zimbraId}, or a
     * random UUID when the entry has none.
     */
    private DomainAttributesEntity toDomainEntity(SearchResult result) {
        final Attributes attributes = result.getAttributes();
        if (isNull(attributes)) {
            return null;
        }
        String id = firstValue(attributes, ATTR_ID);
        if (isNull(id) || id.isBlank()) {
            id = UUID.randomUUID().toString();
        }
        final String name = nullToEmpty(firstValue(attributes, ATTR_DOMAIN_NAME));
        // The entry's full DN, or one derived from the domain name when that is unknown.
        final String baseDn = deriveBaseDn(name, result);
        final String configuredUserBase = firstValue(attributes, ATTR_DOMAIN_USER_SEARCH_BASE);
        final String configuredGroupBase = firstValue(attributes, ATTR_DOMAIN_GROUP_SEARCH_BASE);

        // A known id reuses the stored row, so its counts and lastSyncedAt survive. A random UUID
        // never matches and always starts with fresh statistics.
        final Optional<DomainAttributesEntity> existing = domainAttributesRepository.findById(id);
        final DomainAttributesEntity entity = (existing.isPresent() ? existing.get() : new DomainAttributesEntity());
        entity.setId(id);
        entity.setName(name);
        entity.setBaseDn(baseDn);
        // A blank configured base counts as absent and falls back to the domain's DN.
        entity.setUserSearchBase(nonNull(configuredUserBase) && !configuredUserBase.isBlank()
                ? configuredUserBase : baseDn);
        entity.setGroupSearchBase(nonNull(configuredGroupBase) && !configuredGroupBase.isBlank()
                ? configuredGroupBase : baseDn);
        if (existing.isEmpty()) {
            entity.setUserCount(0);
            entity.setGroupCount(0);
            entity.setLastSyncedAt("");
        }
        return entity;
    }

    /**
     * The domain base DN: the search result's full DN when available, otherwise derived from the domain name.
     */
    private String deriveBaseDn(String domainName, SearchResult result) {
        final String fullDn = result.getNameInNamespace();
        if (nonNull(fullDn) && !fullDn.isBlank()) {
            return fullDn;
        }
        if (isNull(domainName) || domainName.isBlank()) {
            return "";
        }
        // For example, "a.b.c" gives "dc=a,dc=b,dc=c". split drops trailing empty parts, so "a.b."
        // gives "dc=a,dc=b".
        return Arrays.stream(domainName.split("\\.")).map(part -> "dc=" + part).reduce((a, b) -> a + "," + b).orElse("");
    }

    /**
     * Safely reads the first value of an attribute, returning {@code null} when absent or unreadable.
     */
    private String firstValue(Attributes attributes, String name) {
        final Attribute attribute = attributes.get(name);
        if (isNull(attribute) || attribute.size() == 0) {
            return null;
        }
        try {
            // Only the first value is read. Any further values of a multi-valued attribute are
            // ignored.
            final Object raw = attribute.get(0);
            return (isNull(raw) ? null : raw.toString());
        } catch (Exception ex) {
            // Read errors are swallowed, so the caller sees the attribute as absent.
            log.debug("Failed to read attribute {}", name, ex);
            return null;
        }
    }

    /**
     * Reads a user's photo and returns it Base64-encoded, or an empty string when the user has none.
     * Prefers the raw jpegPhoto, falling back to the smaller thumbnailPhoto. Photos are delivered as raw
     * bytes (see buildEnv's binary-attributes setting) and encoded straight to Base64.
     */
    String photoAsBase64(Attributes attributes) {
        String photo = firstValueAsBase64(attributes, ATTR_PHOTO);
        // An empty jpegPhoto value also falls back to thumbnailPhoto.
        if (isNull(photo) || photo.isEmpty()) {
            photo = firstValueAsBase64(attributes, ATTR_THUMBNAIL_PHOTO);
        }
        return nullToEmpty(photo);
    }

    /**
     * Reads the first value of an attribute as a Base64 string. Handles both forms the provider
     * may hand back: a raw byte array (Base64-encoded here) or a String (returned as-is).
     */
    private String firstValueAsBase64(Attributes attributes, String name) {
        Attribute attribute = attributes.get(name);
        if (isNull(attribute)) {
            // The attribute may come back under the "name;binary" form.
            attribute = attributes.get(name + ";binary");
        }
        if (isNull(attribute) || attribute.size() == 0) {
            return null;
        }
        try {
            final Object raw = attribute.get(0);
            if (raw instanceof byte[] bytes) {
                return Base64.getEncoder().encodeToString(bytes);
            }
            // Not raw bytes: hand the value back as its string form.
            return (isNull(raw) ? null : raw.toString());
        } catch (Exception ex) {
            log.debug("Failed to read binary attribute {}", name, ex);
            return null;
        }
    }

    /**
     * Read all values of a multi-value attribute, empty when absent; an unreadable value is
     * skipped so a single bad value never aborts the whole mapping.
     */
    private List<String> allValues(Attributes attributes, String name) {
        final Attribute attribute = attributes.get(name);
        final List<String> out = new ArrayList<>();
        if (isNull(attribute)) {
            return out;
        }
        for (int i = 0; i < attribute.size(); i++) {
            try {
                final Object raw = attribute.get(i);
                // Null values are dropped, and the remaining values keep the attribute's order.
                if (nonNull(raw)) {
                    out.add(raw.toString());
                }
            } catch (Exception ex) {
                log.debug("Failed to read multi-value attribute {} at index {}", name, i, ex);
            }
        }
        return out;
    }

    /**
     * Normalize a possibly-null LDAP string to never-null.
     */
    private String nullToEmpty(String value) {
        return (isNull(value) ? "" : value);
    }
}
