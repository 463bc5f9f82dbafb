package com.elroria.callername.sms.announcer.callerid.free.callblocker;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityCallBlocker_crew extends AppCompatActivity {
}
