/*
 * Declares an empty final class with no fields or methods.
 */
package online.alvirel.agent;

public final class PlaceholderHolder {}
