package com.elnoren.mobile.account;

import com.elnoren.study.account.SimpleCertificationActivity;

/**
 * The app's certification screen: the account library's certification screen, with the
 * certification page from the "certificationUrl" extra, else an automatic login.
 */
public class StudyCertificationActivity extends SimpleCertificationActivity {
}
