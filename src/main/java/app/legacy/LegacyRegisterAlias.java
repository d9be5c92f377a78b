/*
 * Deprecated final subclass of LegacyRegisterBase that adds no members of its own.
 */
package app.legacy;

import app.compat.LegacyRegisterBase;

@Deprecated
public final class LegacyRegisterAlias extends LegacyRegisterBase {
}
