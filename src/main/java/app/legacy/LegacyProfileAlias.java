/*
 * Deprecated final subclass of LegacyProfileBase that adds no members of its own.
 */
package app.legacy;

import app.animation.LegacyProfileBase;

@Deprecated
public final class LegacyProfileAlias extends LegacyProfileBase {
}
