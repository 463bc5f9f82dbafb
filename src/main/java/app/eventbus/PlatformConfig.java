package app.eventbus;

/**
 * The platform's configuration handed to PlatformComponents.
 */
public interface PlatformConfig {
}
