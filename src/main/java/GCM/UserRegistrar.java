package GCM;

/**
 * Holds no state; the shown code only passes instances to the listener and executor classes.
 */
public final class UserRegistrar {
}
