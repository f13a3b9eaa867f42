package com.jaltatix;

import android.app.Service;
import android.content.IntentFilter;

public class PocService extends Service {
    private boolean hasRegisteDynamicBroadcastReceiver = false;
    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;

    public void registerDynamicReceiver() {
        if (!hasRegisteDynamicBroadcastReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");

            intentFilter.addAction("permission check error");
            intentFilter.addAction("permission check ok");
            intentFilter.addAction("error_code");
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

            intentFilter.addAction("com.jaltatix.ptt.switch");
            intentFilter.addAction("android.intent.action.SOS.down");
            intentFilter.addAction("android.intent.action.SOS.longpress");
            intentFilter.addAction("android.intent.action.SOS.up");

            intentFilter.addAction("android.intent.action.sos.down");
            intentFilter.addAction("android.intent.action.sos.up");
            intentFilter.addAction("com.android.intent.sos.down");
            intentFilter.addAction("android.intent.action.PTT.down");
            intentFilter.addAction("android.intent.action.PTT.dowm");
            intentFilter.addAction("android.intent.action.PTT.up");
            intentFilter.addAction("android.intent.action.ptt.down");
            intentFilter.addAction("android.intent.action.ptt.up");
            intentFilter.addAction("Android.intent.action.PTT.down");
            intentFilter.addAction("Android.intent.action.PTT.up");
            intentFilter.addAction("Android.intent.action.PTT.dowm");
            intentFilter.addAction("com.android.intent.ptt.down");
            intentFilter.addAction("com.android.intent.ptt.up");

            intentFilter.addAction("com.android.action.ptt");
            intentFilter.addAction("android.intent.action.PTT");
            intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_DOWN");
            intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_UP");
            intentFilter.addAction("com.runbo.sos.key.down");
            intentFilter.addAction("com.runbo.poc.key.down");
            intentFilter.addAction("com.runbo.poc.key.up");
            intentFilter.addAction("com.tintele.knobkey.channel");
            intentFilter.addAction("android.intent.action.limitChannelKey");
            intentFilter.addAction("android.intent.action.SOS");
            intentFilter.addAction("android.intent.action.button1Key");
            intentFilter.addAction("android.intent.action.button2Key");
            intentFilter.addAction("android.intent.action.volumeUpKey.down");
            intentFilter.addAction("android.intent.action.volumeDownKey.down");
            intentFilter.addAction("com.agold.hy.ptt.down");
            intentFilter.addAction("com.agold.hy.ptt");
            intentFilter.addAction("com.ntdj.ptt_down");
            intentFilter.addAction("com.ntdj.ptt_up");
            intentFilter.addAction("android.intent.action.knob.up");
            intentFilter.addAction("android.intent.action.knob.down");
            intentFilter.addAction("android.intent.action.key1.down");
            intentFilter.addAction("android.intent.action.key1.up");
            intentFilter.addAction("android.intent.action.key2.down");
            intentFilter.addAction("android.intent.action.key2.up");
            intentFilter.addAction("android.intent.action.key3.up");
            intentFilter.addAction("android.intent.action.key3.down");
            intentFilter.addAction("com.chivin.action.MEDIA_PTT_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_PTT_UP");
            intentFilter.addAction("android.intent.action.conquest.SOS");
            intentFilter.addAction("com.fm.ptt_press");
            intentFilter.addAction("com.fm.sos_down");
            intentFilter.addAction("android.intent.action.CHANNELUP.down");
            intentFilter.addAction("android.intent.action.CHANNELUP.up");
            intentFilter.addAction("android.intent.action.CHANNELDOWN.down");
            intentFilter.addAction("android.intent.action.CHANNELDOWN.up");
            intentFilter.addAction("android.intent.action.CHANNELUP");
            intentFilter.addAction("android.intent.action.CHANNELDOWN");
            intentFilter.addAction("com.yl.sos.alert");
            intentFilter.addAction("com.yl.ptt.keydown");
            intentFilter.addAction("com.yl.ptt.keyup");
            intentFilter.addAction("com.creator.android.KEYCODE_F7");
            intentFilter.addAction("com.creator.android.KEYCODE_F7_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F7_DOWN");
            intentFilter.addAction("com.dfl.a9.camdown");
            intentFilter.addAction("com.dfl.a9.camup");
            intentFilter.addAction("com.android.extKey.voice.down");
            intentFilter.addAction("com.dfl.voice.longpress");
            intentFilter.addAction("com.android.extKey.voice.up");
            intentFilter.addAction("com.android.extKey.one.down");
            intentFilter.addAction("com.android.extKey.one.shortpress");
            intentFilter.addAction("com.android.extKey.one.longpress");
            intentFilter.addAction("com.android.extKey.one.up");
            intentFilter.addAction("com.dfl.knob");
            intentFilter.addAction("com.dfl.channel.left");
            intentFilter.addAction("com.dfl.channel.right");
            intentFilter.addAction("com.simware.ACTION_PPTUP");
            intentFilter.addAction("com.simware.ACTION_PPTDOWN");
            intentFilter.addAction("com.simware.ACTION_KEY_UP");
            intentFilter.addAction("com.simware.ACTION_KEY_UP_LONG");
            intentFilter.addAction("com.simware.ACTION_KEY_DOWN");
            intentFilter.addAction("com.simware.ACTION_KEY_DOWN_LONG");
            intentFilter.addAction("android.intent.action.DOWN_PTT_KEY");
            intentFilter.addAction("android.intent.action.UP_PTT_KEY");
            intentFilter.addAction("com.android.ctyon.PTT.KEY_DOWN");
            intentFilter.addAction("com.android.ctyon.PTT.KEY_UP");
            intentFilter.addAction("android.intent.action.channelKey");
            intentFilter.addAction("android.intent.action.pocptt.down");
            intentFilter.addAction("android.intent.action.pocptt.up");
            intentFilter.addAction("Richtalk.dfl.a9.camdown");
            intentFilter.addAction("Richtalk.dfl.a9.camup");
            intentFilter.addAction("com.simware.action.ACTION_SOSUP");
            intentFilter.addAction("com.simware.action.ACTION_SOSDOWN");
            intentFilter.addAction("android.intent.action.pttUp.down");
            intentFilter.addAction("android.intent.action.pttDown.down");
            intentFilter.addAction("unipro.hotkey.ptt.down");
            intentFilter.addAction("unipro.hotkey.ptt.up");
            intentFilter.addAction("unipro.hotkey.sos.down");
            intentFilter.addAction("unipro.hotkey.sos.long");
            intentFilter.addAction("unipro.hotkey.sos.up");
            intentFilter.addAction("unipro.hotkey.vb.down");
            intentFilter.addAction("unipro.hotkey.vb.long");
            intentFilter.addAction("unipro.hotkey.vb.up");
            intentFilter.addAction("unipro.hotkey.home.down");
            intentFilter.addAction("unipro.hotkey.home.long");
            intentFilter.addAction("unipro.hotkey.home.up");
            intentFilter.addAction("unipro.hotkey.p1.down");
            intentFilter.addAction("unipro.hotkey.p2.down");
            intentFilter.addAction("unipro.hotkey.p3.down");
            intentFilter.addAction("unipro.hotkey.p1.long");
            intentFilter.addAction("unipro.hotkey.p2.long");
            intentFilter.addAction("unipro.hotkey.p3.long");
            intentFilter.addAction("unipro.hotkey.p1.up");
            intentFilter.addAction("unipro.hotkey.p2.up");
            intentFilter.addAction("unipro.hotkey.p3.up");
            intentFilter.addAction("unipro.hotkey.menu.down");
            intentFilter.addAction("unipro.hotkey.menu.long");
            intentFilter.addAction("unipro.hotkey.menu.up");
            intentFilter.addAction("unipro.hotkey.call.down");
            intentFilter.addAction("unipro.hotkey.call.long");
            intentFilter.addAction("unipro.hotkey.call.up");
            intentFilter.addAction("unipro.hotkey.volume.down");
            intentFilter.addAction("unipro.hotkey.volume.up");
            intentFilter.addAction("unipro.hotkey.help.down");
            intentFilter.addAction("unipro.hotkey.help.long");
            intentFilter.addAction("unipro.hotkey.help.up");
            intentFilter.addAction("com.jaltatix.set.v2");
            intentFilter.addAction("com.jaltatix.set.videodispatcher");
            intentFilter.addAction("android.com.sos");
            intentFilter.addAction("com.android.action.record_playback");
            intentFilter.addAction("com.jaltatix.group.toggle");
            intentFilter.addAction("com.jaltatix.user.previous");
            intentFilter.addAction("com.jaltatix.user.next");
            intentFilter.addAction("com.jaltatix.user.invite");
            intentFilter.addAction("com.jaltatix.user.disjoin");
            intentFilter.addAction("com.jaltatix.user.pull");
            intentFilter.addAction("com.jaltatix.user.forceexit");
            intentFilter.addAction("com.jaltatix.user.killself");
            intentFilter.addAction("com.jaltatix.group.previous");
            intentFilter.addAction("com.jaltatix.group.next");
            intentFilter.addAction("com.jaltatix.group.monitor");
            intentFilter.addAction("com.jaltatix.group.enter");
            intentFilter.addAction("com.jaltatix.group.exit");
            intentFilter.addAction("com.jaltatix.ptt.down");
            intentFilter.addAction("com.jaltatix.ptt.up");

            intentFilter.addAction("com.jaltatix.setting");

            intentFilter.addAction("com.jaltatix.get.info");
            intentFilter.addAction("com.jaltatix.login");
            intentFilter.addAction("com.jaltatix.logout");
            intentFilter.addAction("com.jaltatix.nfc.pushcard");
            intentFilter.addAction("com.jaltatix.gps.pushcard");

            intentFilter.addAction("com.jaltatix.set.key");
            intentFilter.addAction("com.jaltatix.exit");
            intentFilter.addAction("com.jaltatix.mode_change");

            intentFilter.addAction("com.jaltatix.sos");
            intentFilter.addAction("android.intent.zrk.button1.down");
            intentFilter.addAction("android.intent.zrk.button1.longpress");
            intentFilter.addAction("android.intent.zrk.button1.up");
            intentFilter.addAction("android.intent.zrk.button2.down");
            intentFilter.addAction("android.intent.zrk.button2.longpress");
            intentFilter.addAction("android.intent.zrk.button2.up");
            intentFilter.addAction("android.intent.action.GLOBAL_BUTTON");
            intentFilter.addAction("android.intent.action.KEY_EVENT");
            intentFilter.addAction("com.android.action.start_group");
            intentFilter.addAction("com.android.action.start_contacts");
            intentFilter.addAction("com.jaltatix.set.DealerPassword");
            intentFilter.addAction(getPackageName() + ".ACT_AT_COMMAND");
            intentFilter.addAction("com.jaltatix.show.account");
            intentFilter.addAction("com.jaltatix.show.area");

            intentFilter.addAction("com.android.action.F4");
            intentFilter.addAction("com.android.action.F5");
            intentFilter.addAction("com.android.action.F10");
            intentFilter.addAction("com.android.action.F9");
            intentFilter.addAction("com.sdream.ls.SOS.down");
            intentFilter.addAction("com.sdream.ls.SOS.up");
            intentFilter.addAction("com.sdream.ls.PTT.down");
            intentFilter.addAction("com.sdream.ls.PTT.up");
            intentFilter.addAction("com.sdream.ls.OPEN.down");
            intentFilter.addAction("com.sdream.ls.OPEN.up");
            intentFilter.addAction("com.sdream.ls.F1.down");
            intentFilter.addAction("com.sdream.ls.F1.UP");
            intentFilter.addAction("com.sdream.ls.F2.down");
            intentFilter.addAction("com.sdream.ls.F2.UP");
            intentFilter.addAction("com.sdream.ls.F3.down");
            intentFilter.addAction("com.sdream.ls.F3.UP");
            intentFilter.addAction("com.android.callKey.down");
            intentFilter.addAction("com.android.callKey.up");

            intentFilter.addAction("com.jaltatix.show.setting");

            intentFilter.addAction("android.intent.action.ptyt.key");
            intentFilter.addAction("android.app.action.SOS.key");

            intentFilter.addAction("android.app.action.Foucs.key");
            intentFilter.addAction("android.app.action.Laser.key");
            intentFilter.addAction("android.app.action.Video.key");
            intentFilter.addAction("android.app.action.Camera.key");
            intentFilter.addAction("android.app.action.Volume.key");

            intentFilter.addAction("unipro.hotkey.headset.ptt.down");
            intentFilter.addAction("unipro.hotkey.headset.ptt.up");

            intentFilter.addAction("android.intent.action.status");
            intentFilter.addAction("android.ptt.curr.info.play");
            intentFilter.addAction("android.ptt.curr.user");
            intentFilter.addAction("android.ptt.curr.group");
            intentFilter.addAction("android.intent.action.batt.level");
            intentFilter.addAction("android.intent.action.BSOS.down");

            intentFilter.addAction("com.dfl.voice.up");
            intentFilter.addAction("com.dfl.voice.down");
            intentFilter.addAction("com.dfl.lowpower.level");

            intentFilter.addAction("android.intent.action.P1.down");
            intentFilter.addAction("android.intent.action.P1.up");
            intentFilter.addAction("android.intent.action.P2.down");
            intentFilter.addAction("android.intent.action.P2.up");
            intentFilter.addAction("android.intent.action.P3.down");
            intentFilter.addAction("android.intent.action.P3.up");
            intentFilter.addAction("android.intent.action.P4.down");
            intentFilter.addAction("android.intent.action.P4.up");

            intentFilter.addAction("com.android.system.key");
            intentFilter.addAction("com.android.cusKey.ptt.down");
            intentFilter.addAction("com.android.cusKey.ptt.up");

            intentFilter.addAction("com.android.cusKey.video.down");
            intentFilter.addAction("com.android.cusKey.video.longPress");
            intentFilter.addAction("com.android.cusKey.video.up");

            intentFilter.addAction("com.android.cusKey.audio.down");
            intentFilter.addAction("com.android.cusKey.audio.longPress");
            intentFilter.addAction("com.android.cusKey.audio.up");

            intentFilter.addAction("com.android.cusKey.capture.down");
            intentFilter.addAction("com.android.cusKey.capture.longPress");
            intentFilter.addAction("com.android.cusKey.capture.up");

            intentFilter.addAction("com.android.cusKey.infrared.down");
            intentFilter.addAction("com.android.cusKey.infrared.longPress");
            intentFilter.addAction("com.android.cusKey.infrared.up");

            intentFilter.addAction("android.intent.action.EXT_PTT.down");
            intentFilter.addAction("android.intent.action.EXT_PTT.up");
            intentFilter.addAction("com.jaltatix.voice.last");
            intentFilter.addAction("com.zello.ptt.down");
            intentFilter.addAction("com.zello.ptt.up");

            intentFilter.addAction("android.intent.action.SOS_LONG");
            intentFilter.addAction("android.intent.action.PTT_DOWN");
            intentFilter.addAction("android.intent.action.PTT_UP");

            intentFilter.addAction("com.jaltatix.set.account");
            intentFilter.addAction("com.tonmx.app.key.event.Action");

            intentFilter.addAction("android.intent.action.ACTION_PTTKEY_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_PTTKEY_UP");

            intentFilter.addAction("android.intent.action.ACTION_RECORD_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_RECORD_UP");
            intentFilter.addAction("android.intent.action.ACTION_RECORD_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_VIDEO_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_VIDEO_UP");
            intentFilter.addAction("android.intent.action.ACTION_VIDEO_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_CAMERA_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_CAMERA_UP");
            intentFilter.addAction("android.intent.action.ACTION_CAMERA_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_SOS_LONG_PRESS");
            intentFilter.addAction("android.intent.action.ACTION_LASER_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_LASER_UP");
            intentFilter.addAction("android.intent.action.ACTION_LASER_LONG_PRESS");

            intentFilter.addAction("com.dfl.s02.pttDown");
            intentFilter.addAction("com.dfl.s02.pttup");


            intentFilter.addAction("com.pinhuan.action.PTT_DOWN");
            intentFilter.addAction("com.pinhuan.action.PTT_UP");
            intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.PERSON");
            intentFilter.addAction("com.pinhuan.action.longpressed.MENU_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.MENU_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.MENU");
            intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.GROUP");


            intentFilter.addAction("unipro.hotkey.back.long");
            intentFilter.addAction("unipro.hotkey.up.dpad.long");
            intentFilter.addAction("unipro.hotkey.down.dpad.long");
            intentFilter.addAction("unipro.hotkey.up.dpad.down");
            intentFilter.addAction("unipro.hotkey.down.dpad.down");
            intentFilter.addAction("unipro.hotkey.up.dpad.up");
            intentFilter.addAction("unipro.hotkey.down.dpad.up");
            intentFilter.addAction("com.runbo.knobkey.channel");
            intentFilter.addAction("unipro.hotkey.back.down");
            intentFilter.addAction("unipro.hotkey.back.up");
            intentFilter.addAction("android.intent.action.side_key.keydown.PTT");
            intentFilter.addAction("android.intent.action.side_key.keyup.PTT");
            intentFilter.addAction("android.intent.action.side_key.keydown.SOS");
            intentFilter.addAction("android.intent.action.side_key.keyup.SOS");
            intentFilter.addAction("zzx_action_up_keycode_volume_up");
            intentFilter.addAction("zzx_action_down_keycode_volume_up");
            intentFilter.addAction("zzx_action_capture");
            intentFilter.addAction("zzx_action_record");
            intentFilter.addAction("zzx_action_mic");
            intentFilter.addAction("com.android.action.F8");

            intentFilter.addAction("android.intent.action.ext_fun.down");
            intentFilter.addAction("android.intent.action.ext_fun.longpress");
            intentFilter.addAction("android.intent.action.ext_fun.up");

            intentFilter.addAction("android.intent.action.ext_p1.down");
            intentFilter.addAction("android.intent.action.ext_p1.longpress");
            intentFilter.addAction("android.intent.action.ext_p1.up");
            intentFilter.addAction("android.intent.action.ext_p2.down");
            intentFilter.addAction("android.intent.action.ext_p2.longpress");
            intentFilter.addAction("android.intent.action.ext_p2.up");
            intentFilter.addAction("android.intent.action.ext_p3.down");
            intentFilter.addAction("android.intent.action.ext_p3.longpress");
            intentFilter.addAction("android.intent.action.ext_p3.up");
            intentFilter.addAction("android.intent.action.ext_ptt.down");
            intentFilter.addAction("android.intent.action.ext_ptt.up");

            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");
            intentFilter.addAction("com.ruggear.intent.action.SOS");
            intentFilter.addAction("android.intent.action.SOS_BUTTON");
            intentFilter.addAction("alk.hotkey.ptt.down");
            intentFilter.addAction("alk.hotkey.ptt.up");
            intentFilter.addAction("alk.hotkey.p1.down");
            intentFilter.addAction("alk.hotkey.p1.long");
            intentFilter.addAction("alk.hotkey.p1.up");
            intentFilter.addAction("alk.hotkey.p2.down");
            intentFilter.addAction("alk.hotkey.p2.long");
            intentFilter.addAction("alk.hotkey.p2.up");
            intentFilter.addAction("alk.hotkey.p3.down");
            intentFilter.addAction("alk.hotkey.p3.long");
            intentFilter.addAction("alk.hotkey.p3.up");
            intentFilter.addAction("alk.hotkey.p4.down");
            intentFilter.addAction("alk.hotkey.p4.long");
            intentFilter.addAction("alk.hotkey.p4.up");

            intentFilter.addAction("com.android.erobbing.alarm_switch");
            intentFilter.addAction("com.android.action.selfke");
            intentFilter.addAction("com.android.switch_predefine_up");
            intentFilter.addAction("com.android.switch_predefine_down");
            intentFilter.addAction("android.intent.action.ppt");
            intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.down");
            intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.up");
            intentFilter.addAction("com.hda.sosdown");
            intentFilter.addAction("com.hda.sosup");
            intentFilter.addAction("com.hda.soslongpress");
            intentFilter.addAction("com.hda.multidown");
            intentFilter.addAction("com.hda.multiup");
            intentFilter.addAction("com.hda.multilongpress");
            intentFilter.addAction("com.hda.recorddown");
            intentFilter.addAction("com.hda.recordup");
            intentFilter.addAction("com.hda.recordlongpress");
            intentFilter.addAction("com.hda.photodown");
            intentFilter.addAction("com.hda.photoup");
            intentFilter.addAction("com.hda.photolongpress");
            intentFilter.addAction("com.hda.videodown");
            intentFilter.addAction("com.hda.videoup");
            intentFilter.addAction("com.hda.videolongpress");
            intentFilter.addAction("com.hda.tagdown");
            intentFilter.addAction("com.hda.tagup");
            intentFilter.addAction("com.hda.taglongpress");
            intentFilter.addAction("intent.action.GOSO_QUICK_ACCESS_APP");
            intentFilter.addAction("android.intent.action.GOSOHELPER_CALL");

            intentFilter.addAction("com.simware.action.KEY_DOWN_F2");
            intentFilter.addAction("com.simware.action.KEY_UP_F2");
            intentFilter.addAction("com.simware.action.KEY_DOWN_F1");
            intentFilter.addAction("com.simawre.action.KEY_UP_F1");
            intentFilter.addAction("com.simware.action.KEY_DOWN_F3");
            intentFilter.addAction("com.simware.action.KEY_UP_F3");
            intentFilter.addAction("com.simware.action.SOS_LONG_PRESS");

            intentFilter.addAction("android.ppt.select.group");
            intentFilter.addAction("android.ppt.select.member");
            intentFilter.addAction("android.ptt.select.idle");
            intentFilter.addAction("unipro.hotkey.volumedown.down");
            intentFilter.addAction("unipro.hotkey.volumeup.down");
            intentFilter.addAction("unipro.hotkey.volumedown.long");
            intentFilter.addAction("unipro.hotkey.volumeup.long");
            intentFilter.addAction("unipro.hotkey.volumedown.up");
            intentFilter.addAction("unipro.hotkey.volumeup.up");
            intentFilter.addAction("com.android.knob.add");
            intentFilter.addAction("com.android.knob.sub");
            intentFilter.addAction("com.android.action.sos");
            intentFilter.addAction("com.android.action.SOS");
            intentFilter.addAction("android.ptt.curr.batt.level");
            intentFilter.addAction("android.intent.action.GROUP_NAME");
            intentFilter.addAction("android.intent.action.GROUP.down");
            intentFilter.addAction("android.intent.action.GROUP.up");
            intentFilter.addAction("android.intent.action.android.SOS");
            intentFilter.addAction("com.android.action.KEY_PTT_MAIN_DOWN");
            intentFilter.addAction("com.android.action.KEY_PTT_MAIN_UP");

            intentFilter.addAction("com.simware.action.CHANNEL_LEFT");
            intentFilter.addAction("com.simware.action.CHANNEL_RIGHT");
            intentFilter.addAction("com.jaltatix.set.v2.DJ027");
            intentFilter.addAction("com.jaltatix.set.DealerPassword.DJ027");
            intentFilter.addAction("com.jaltatix.show.account.DJ027");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");

            intentFilter.addAction("com.sonim.intent.action.SOS_KEY_DOWN");
            intentFilter.addAction("zzx_action_mic_long_press");
            intentFilter.addAction("com.sonim.intent.action.SOS_KEY_UP");
            intentFilter.addAction("zzx_action_ppt");

            intentFilter.addAction("com.jaltatix.ptt.status");
            intentFilter.addAction("com.jaltatix.sco.status");
            intentFilter.addAction("android.intent.action.ACTION_ROTARY_SW");
            intentFilter.addAction("com.jaltatix.voice_broadcast");

            intentFilter.addAction("android.intent.action.EXT_P1.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P1.longpress");
            intentFilter.addAction("android.intent.action.EXT_P2.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P2.longpress");
            intentFilter.addAction("android.intent.action.EXT_P3.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P3.longpress");
            intentFilter.addAction("com.android.action.KEYCODE_FORWARD_NEW");
            intentFilter.addAction("com.android.action.KEYCODE_BACKWARD");
            intentFilter.addAction("com.android.action.KEYCODE_BACK");
            intentFilter.addAction("com.android.action.START_PTT");
            intentFilter.addAction("android.intent.action.FUNC.down");
            intentFilter.addAction("android.intent.action.FUNC_LONG_PRESS");
            intentFilter.addAction("com.android.action.KEYCODE_SURE");
            intentFilter.addAction("android.intent.action.FUN.down");
            intentFilter.addAction("android.intent.action.FUN.longpress");
            intentFilter.addAction("android.intent.action.FUN.up");
            intentFilter.addAction("com.android.action.wlstal.ptt");
            intentFilter.addAction("com.android.action.wlstal.camera");
            intentFilter.addAction("com.android.action.wlstal.button1Key");
            intentFilter.addAction("com.android.action.wlstal.button2Key");
            intentFilter.addAction("com.android.action.wlstal.menu");
            intentFilter.addAction("com.android.action.wlstal.sos");
            intentFilter.addAction("com.android.action.wlstal.videoShooting");
            intentFilter.addAction("com.android.action.wlstal.photographUp");
            intentFilter.addAction("com.android.action.wlstal.recordingUp");
            intentFilter.addAction("com.android.action.wlstal.channelKey");
            intentFilter.addAction("com.android.action.wlstal.limitChannelKey");

            intentFilter.addAction("com.android.extKey.two.down");
            intentFilter.addAction("com.android.extKey.two.shortpress");
            intentFilter.addAction("com.android.extKey.two.longpress");
            intentFilter.addAction("com.android.extKey.two.up");
            intentFilter.addAction("com.android.extKey.three.down");
            intentFilter.addAction("com.android.extKey.three.shortpress");
            intentFilter.addAction("com.android.extKey.three.longpress");
            intentFilter.addAction("com.android.extKey.three.up");

            intentFilter.addAction("android.intent.action.SOS_CALL_RESULT");
            intentFilter.addAction("android.intent.action.SIDE_KEY_INTENT");
            intentFilter.addAction("android.intent.action.custom.record");
            intentFilter.addAction("android.intent.action.custom.contacts");
            intentFilter.addAction("android.intent.action.custom.group");
            intentFilter.addAction("android.intent.action.custom.user");
            intentFilter.addAction("android.intent.action.custom.battery");

            intentFilter.addAction("qmstar.keyflag.ptt.down");
            intentFilter.addAction("qmstar.keyflag.ptt.long");
            intentFilter.addAction("qmstar.keyflag.ptt.up");
            intentFilter.addAction("qmstar.keyflag.menu.down");
            intentFilter.addAction("qmstar.keyflag.menu.long");
            intentFilter.addAction("qmstar.keyflag.menu.up");
            intentFilter.addAction("qmstar.keyflag.back.down");
            intentFilter.addAction("qmstar.keyflag.back.long");
            intentFilter.addAction("qmstar.keyflag.back.up");

            intentFilter.addAction("cn.frontstar.OK_PTT_DOWN");
            intentFilter.addAction("cn.frontstar.OK_PTT_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_PTT_UP");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_DOWN");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_UP");
            intentFilter.addAction("cn.frontstar.OK_RECORD_DOWN");
            intentFilter.addAction("cn.frontstar.OK_RECORD_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_RECORD_UP");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_DOWN");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_UP");
            intentFilter.addAction("cn.frontstar.OK_INFO_DOWN");
            intentFilter.addAction("cn.frontstar.OK_INFO_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_INFO_UP");

            intentFilter.addAction("android.intent.action.F1.down");
            intentFilter.addAction("android.intent.action.F1.up");
            intentFilter.addAction("android.intent.action.F2.down");
            intentFilter.addAction("android.intent.action.F2.up");
            intentFilter.addAction("android.intent.action.F3.down");
            intentFilter.addAction("android.intent.action.F3.up");
            intentFilter.addAction("android.intent.action.F4.down");
            intentFilter.addAction("android.intent.action.F4.up");

            intentFilter.addAction("com.android.PTT.ACTION_DOWN");
            intentFilter.addAction("com.android.PTT.ACTION_UP");
            intentFilter.addAction("android.hardware.usb.action.USB_STATE");
            intentFilter.addAction("com.android.SOS.ACTION_DOWN");
            intentFilter.addAction("com.android.SOS.ACTION_UP");
            intentFilter.addAction("com.android.GROUP.PREW");
            intentFilter.addAction("com.android.GROUP.NEXT");
            intentFilter.addAction("com.android.TORCH.ACTION_DOWN");
            intentFilter.addAction("com.android.TORCH.ACTION_UP");
            intentFilter.addAction("com.android.PTT.ACTION_DOWN");
            intentFilter.addAction("com.android.PTT.ACTION_UP");
            intentFilter.addAction("com.yl.operate.imp");
            intentFilter.addAction("com.android.action.OPEN_THIRDPARTY_PTT_APPLICATION");
            intentFilter.addAction("com.android.action.OPEN_THIRDPARTY_PTT_APPLICATION_P2");

            intentFilter.addAction("com.talkpod.ptt.down");
            intentFilter.addAction("com.talkpod.ptt.long");
            intentFilter.addAction("com.talkpod.ptt.up");
            intentFilter.addAction("com.talkpod.b1.down");
            intentFilter.addAction("com.talkpod.b1.long");
            intentFilter.addAction("com.talkpod.b1.up");
            intentFilter.addAction("com.talkpod.b2.down");
            intentFilter.addAction("com.talkpod.b2.long");
            intentFilter.addAction("com.talkpod.b2.up");
            intentFilter.addAction("com.talkpod.channel.left");
            intentFilter.addAction("com.talkpod.channel.right");

            intentFilter.addAction("android.intent.action.knob.left");
            intentFilter.addAction("android.intent.action.knob.right");
            intentFilter.addAction("unipro.hotkey.right.dpad.down");
            intentFilter.addAction("unipro.hotkey.right.dpad.up");
            intentFilter.addAction("unipro.hotkey.left.dpad.down");
            intentFilter.addAction("unipro.hotkey.left.dpad.up");

            intentFilter.addAction("cn.frontstar.OK_IRCUT_DOWN");
            intentFilter.addAction("cn.frontstar.OK_IRCUT_UP");

            intentFilter.addAction("key.intent.action.smartkey.shortdefine");
            intentFilter.addAction("key.intent.action.smartkey.longdefine");
            intentFilter.addAction("key.intent.action.onkeyevent");

            intentFilter.addAction("com.sdream.ls.HEADSETHOOK.down");
            intentFilter.addAction("com.sdream.ls.HEADSETHOOK.up");

            intentFilter.addAction("unipro.hotkey.star.down");
            intentFilter.addAction("unipro.hotkey.star.long");
            intentFilter.addAction("unipro.hotkey.star.up");

            intentFilter.addAction("android.intent.action.voicebroadcast");

            intentFilter.addAction("android.intent.action.24PINPTT.down");
            intentFilter.addAction("android.intent.action.24PINPTT.up");

            intentFilter.addAction("com.unicair.POC.sos");
            intentFilter.addAction("com.sonim.intent.action.PTT_KEY_DOWN");
            intentFilter.addAction("com.sonim.intent.action.PTT_KEY_UP");

            intentFilter.addAction("unipro.hotkey.p2.shortpress");
            intentFilter.addAction("unipro.hotkey.p2.longpress");
            intentFilter.addAction("unipro.hotkey.p3.shortpress");
            intentFilter.addAction("unipro.hotkey.p3.longpress");
            intentFilter.addAction("com.passion.keyevent.keycode");
            intentFilter.addAction("com.android.keysoslp");
            intentFilter.addAction("com.android.keysos");
            intentFilter.addAction("com.android.keycameralp");
            intentFilter.addAction("com.android.keycamera");

            intentFilter.addAction("com.laorenji.sos.key");

            intentFilter.addAction("com.jaltatix.app.login");
            intentFilter.addAction("com.jaltatix.shareinfo");
            intentFilter.addAction("android.intent.action.CAMERA.down");
            intentFilter.addAction("android.intent.action.CAMERA.longpress");
            intentFilter.addAction("android.intent.action.CAMERA.up");

            intentFilter.addAction("com.rscja.android.KEY_DOWN");
            intentFilter.addAction("com.rscja.android.KEY_UP");

            intentFilter.addAction("com.aoro.ptt.key.down");
            intentFilter.addAction("com.aoro.ptt.key.up");
            intentFilter.addAction("com.aoro.poc.key.down");
            intentFilter.addAction("com.aoro.poc.key.up");
            intentFilter.addAction("com.aoro.sos.key.down");
            intentFilter.addAction("com.aoro.sos.key.up");
            intentFilter.addAction("com.aoro.camera.key.down");
            intentFilter.addAction("com.aoro.camera.key.up");

            intentFilter.addAction("com.ptt.key.down");
            intentFilter.addAction("com.ptt.key.up");

            intentFilter.addAction("agold.intent.action.START_PTT");
            intentFilter.addAction("agold.intent.action.STOP_PTT");

            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_DOWN");
            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_LONG");
            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_UP");

            intentFilter.addAction("android.intent.action.SWPOC.down");

            intentFilter.addAction("com.jaltatix.set.mtp");

            intentFilter.addAction("android.intent.action.POC.GROUP.down");
            intentFilter.addAction("android.intent.action.POC.GROUP.up");

            intentFilter.addAction("com.android.common.PTT.down");
            intentFilter.addAction("com.android.common.PTT.up");
            intentFilter.addAction("com.macxen.app.sos.up.Action");
            intentFilter.addAction("unipro.hotkey.powerkey.down");
            intentFilter.addAction("com.hebs.action.ACTION_START_PTT");
            intentFilter.addAction("com.hebs.action.ACTION_STOP_PTT");
            intentFilter.addAction("com.hebs.action.ACTION_SOS");
            intentFilter.addAction("com.hebs.action.ACTION_SHUTTER_NOW");
            intentFilter.addAction("com.hebs.action.ACTION_START_VIDEO_RECORD");
            intentFilter.addAction("com.hebs.action.ACTION_STOP_VIDEO_RECORD");
            intentFilter.addAction("android.action.PTT_PRESSED");
            intentFilter.addAction("android.action.PTT_RELEASED");
            intentFilter.addAction("android.action.LONG_SOS_PRESSED");
            intentFilter.addAction("android.action.CAM_PRESSED");
            intentFilter.addAction("android.action.LONG_CAM_PRESSED");
            intentFilter.addAction("android.action.VEDIO_PRESSED");
            intentFilter.addAction("android.action.LONG_VEDIO_PRESSED");
            intentFilter.addAction("android.action.AUDIO_PRESSED");
            intentFilter.addAction("android.action.LONG_AUDIO_PRESSED");
            intentFilter.addAction("unipro.netmode.ret");
            intentFilter.addAction("unipro.hotkey.power.down");
            intentFilter.addAction("unipro.hotkey.power.long");
            intentFilter.addAction("unipro.hotkey.power.up");
            intentFilter.addAction("unipro.hotkey.center.dpad.down");
            intentFilter.addAction("unipro.hotkey.center.dpad.long");
            intentFilter.addAction("unipro.hotkey.center.dpad.up");
            intentFilter.addAction("unipro.hotkey.down.channel.down");
            intentFilter.addAction("unipro.hotkey.up.channel.up");
            intentFilter.addAction("unipro.hotkey.battery.long");
            intentFilter.addAction("android.intent.action.PTTDOWN");
            intentFilter.addAction("android.intent.action.PTTUP");
            intentFilter.addAction("android.intent.action.POC.upload");
            intentFilter.addAction("com.android.ctyon.RIGHT.KEY_DOWN");
            intentFilter.addAction("com.meigsmart.meigkeyaccessibility.onkeyevent");

            intentFilter.addAction("com.hytera.usb.action.USB_STATUS");
            intentFilter.addAction("android.intent.action.fn.short");
            intentFilter.addAction("android.intent.action.fn.long");
            intentFilter.addAction("android.intent.action.fn2.short");
            intentFilter.addAction("android.intent.action.fn2.long");
            intentFilter.addAction("com.kodiak.intent.action.ROTARY_KNOB");
            intentFilter.addAction("android.intent.action.camera.down");
            intentFilter.addAction("android.intent.action.camera.longpress");
            intentFilter.addAction("android.intent.action.camera.up");
            intentFilter.addAction("android.intent.action.record");
            intentFilter.addAction("android.intent.action.select_down_button.press");
            intentFilter.addAction("android.intent.action.select_up_button.press");
            intentFilter.addAction("android.intent.action.sos.longpress");
            intentFilter.addAction("com.key.broadcast");
            intentFilter.addAction("com.creator.android.KEYCODE_F1_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F1_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F2_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F3_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F3_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F4_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F4_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F5_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F5_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F6_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F6_UP");
            intentFilter.addAction("com.agold.hy.sos.down");
            intentFilter.addAction("com.agold.hy.sos.up");
            intentFilter.addAction("com.agold.hy.talk.down");
            intentFilter.addAction("com.agold.hy.talk.up");
            intentFilter.addAction("com.agold.hy.ptt.down");
            intentFilter.addAction("CHANG_CHANNEL");
            intentFilter.addAction("com.jaltatix.set.edittext");
            intentFilter.addAction("com.yeezone.action.PTT_KEY");
            intentFilter.addAction("com.chivin.action.MEDIA_FN_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_FN_UP");
            intentFilter.addAction("com.chivin.action.MEDIA_CAMERA_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_CAMERA_UP");
            intentFilter.addAction("android.intent.action.FN.down");
            intentFilter.addAction("android.intent.action.FN.up");
            intentFilter.addAction("com.yl.sos.keydown");
            intentFilter.addAction("com.yl.sos.keyup");
            intentFilter.addAction("com.android.cusKey.upward.down");
            intentFilter.addAction("com.android.cusKey.upward.up");
            intentFilter.addAction("com.android.cusKey.downward.down");
            intentFilter.addAction("com.android.cusKey.downward.up");
            intentFilter.addAction("com.android.cusKey.keycodeback.down");
            intentFilter.addAction("com.android.cusKey.keycodeback.up");

            intentFilter.addAction("cn.ruggear.customkey.MyAction");
            intentFilter.addAction("com.jaltatix.notify");
            intentFilter.addAction("android.intent.action.KNOB_PLUS");
            intentFilter.addAction("android.intent.action.KNOB_MINUS");

            intentFilter.addAction("com.lolaage.keyEvent");

            intentFilter.addAction("BOPTT.privkey.ptt.down");
            intentFilter.addAction("BOPTT.privkey.ptt.long");
            intentFilter.addAction("BOPTT.privkey.ptt.up");
            intentFilter.addAction("BOPTT.privkey.m1.down");
            intentFilter.addAction("BOPTT.privkey.m1.long");
            intentFilter.addAction("BOPTT.privkey.m1.up");
            intentFilter.addAction("BOPTT.privkey.m2.down");
            intentFilter.addAction("BOPTT.privkey.m2.long");
            intentFilter.addAction("BOPTT.privkey.m2.up");
            intentFilter.addAction("BOPTT.privkey.p1.down");
            intentFilter.addAction("BOPTT.privkey.p1.long");
            intentFilter.addAction("BOPTT.privkey.p1.up");

            intentFilter.addAction("android.intent.poc.action.camera.snapshot");
            intentFilter.addAction("android.intent.action.IMPORTANT_VIDEO_MARK");
            intentFilter.addAction("android.intent.poc.action.camera.snapshot");
            intentFilter.addAction("android.intent.action.OPEN_IR_LED");
            intentFilter.addAction("android.intent.action.voice.record");
            intentFilter.addAction("android.intent.poc.action.sos");
            intentFilter.addAction("android.intent.action.OPEN_WHITE_LIGHT");
            intentFilter.addAction("android.intent.poc.action.videorecord.start");
            intentFilter.addAction("android.intent.poc.action.videorecord.stop");

            intentFilter.addAction("com.jaltatix.code.switch");
            intentFilter.addAction("com.hytera.action.ACTION_KEYEVENT");
            // Vendor-specific Bluetooth headset events for company id 85
            intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
            intentFilter.setPriority(Integer.MAX_VALUE);

            myDynamicBroadcastReceiver = new MyDynamicBroadcastReceiver(this);
            this.registerReceiver(myDynamicBroadcastReceiver, intentFilter);
            hasRegisteDynamicBroadcastReceiver = true;
        }
    }
}
