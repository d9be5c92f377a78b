package app.compat;

import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;

/**
 * Former name of the register screen, kept for app/legacy/LegacyRegisterAlias.
 */
public class LegacyRegisterBase extends RegisterActivity {
}
