package app.eventbus.platform;

/**
 * The platform's main-thread support handed to PlatformComponents.
 */
public interface ConfigHolder {
}
