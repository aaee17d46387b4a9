package app.model.entity;

/**
 * Event with no fields; EventBus delivers it by class alone.
 */
public class CacheEntryB {
}
