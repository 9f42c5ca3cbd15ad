package com.elbenia.activity.user;

/**
 * The login screen that the "my" tab opens: version Y signs in with an SMS code (CodeActivity).
 */
public class LoginActivity extends CodeActivity {
}
