package com.wellatro.hot.ui.guide;

import com.wellatro.hot.ui.settings.LoginActivity;

// The login asked for before commenting.
public class CommentLoginActivity extends LoginActivity {
}
