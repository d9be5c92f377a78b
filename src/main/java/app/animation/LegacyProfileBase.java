package app.animation;

import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/**
 * Former name of the user profile screen, kept for app/legacy/LegacyProfileAlias.
 */
public class LegacyProfileBase extends UserInfoActivity {
}
