// Stand-in for Flutter's standard codec: values pass between the sides as the codec delivers them.
package io.flutter.plugin.common;

/**
 * Nothing is encoded here, unlike Flutter's codec.
 */
public final class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
