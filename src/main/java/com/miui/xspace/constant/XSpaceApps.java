/*
 * Holds two fixed lists of package names for other code to read through plain List lookups. The
 * static initializer fills them once, when the class is first used. The class cannot be
 * instantiated and only hosts the lists.
 */
package com.miui.xspace.constant;

import java.util.ArrayList;
import java.util.List;

public class XSpaceApps {

    /**
     * Packages in the introduce list. final fixes only the reference: this is an ordinary
     * ArrayList, so code holding it can still add or remove entries. contains checks are exact,
     * case-sensitive and linear in the list size.
     */
    public static final List<String> XSPACE_INTRODUCE_APPS = new ArrayList<String>();
    /**
     * Packages in the filter list; the same mutability and matching rules as the introduce list
     * apply.
     */
    public static final List<String> XSPACE_FILTER_APPS = new ArrayList<String>();

    static {
        XSPACE_INTRODUCE_APPS.add("com.tencent.mm");
        XSPACE_INTRODUCE_APPS.add("com.tencent.mobileqq");
        XSPACE_INTRODUCE_APPS.add("com.immomo.momo");
        XSPACE_INTRODUCE_APPS.add("com.sina.weibo");
        XSPACE_INTRODUCE_APPS.add("com.sina.weibog3");
        XSPACE_INTRODUCE_APPS.add("com.qzone");
        XSPACE_INTRODUCE_APPS.add("com.xiaomi.channel");
        XSPACE_INTRODUCE_APPS.add("com.whatsapp");
        XSPACE_INTRODUCE_APPS.add("com.facebook.katana");
        XSPACE_INTRODUCE_APPS.add("com.facebook.orca");
        XSPACE_INTRODUCE_APPS.add("jp.naver.line.android");
        XSPACE_INTRODUCE_APPS.add("com.snapchat.android");
        XSPACE_INTRODUCE_APPS.add("com.supercell.clashroyale.mi");
        XSPACE_INTRODUCE_APPS.add("com.supercell.clashofclans.mi");
        XSPACE_INTRODUCE_APPS.add("com.duowan.mobile");
        XSPACE_INTRODUCE_APPS.add("com.baidu.tieba");
        XSPACE_INTRODUCE_APPS.add("com.p1.mobile.putong");
        XSPACE_INTRODUCE_APPS.add("com.tencent.qqlite");
        XSPACE_INTRODUCE_APPS.add("com.tencent.minihd.qq");
        XSPACE_INTRODUCE_APPS.add("com.wumii.android.mimi");
        XSPACE_INTRODUCE_APPS.add("com.supercell.boombeach.mi");
        XSPACE_INTRODUCE_APPS.add("com.tencent.tmgp.sgame");
        XSPACE_INTRODUCE_APPS.add("com.tencent.tmgp.cf");
        XSPACE_INTRODUCE_APPS.add("com.happyelements.AndroidAnimal");
        XSPACE_INTRODUCE_APPS.add("com.happyelements.AndroidAnimal.mi");
        XSPACE_INTRODUCE_APPS.add("com.happyelements.AndroidAnimal.mitalk");
        XSPACE_INTRODUCE_APPS.add("com.qqgame.hlddz");
        XSPACE_INTRODUCE_APPS.add("com.netease.my.mi");
        XSPACE_INTRODUCE_APPS.add("sh.lilith.dgame.mi");
        XSPACE_INTRODUCE_APPS.add("com.qmqj.tianmashikong.mi");
        XSPACE_INTRODUCE_APPS.add("com.hcg.cok.mi");
        XSPACE_INTRODUCE_APPS.add("com.netease.ma.mi");
        XSPACE_INTRODUCE_APPS.add("com.tencent.KiHan");
        XSPACE_INTRODUCE_APPS.add("com.locojoy.immt_a_chs.mi.standard");
        XSPACE_INTRODUCE_APPS.add("com.babeltime.fknsango_xiaomi");
        XSPACE_INTRODUCE_APPS.add("com.gbits.atm.mi");
        XSPACE_INTRODUCE_APPS.add("com.miHoYo.game2144.mi");
        XSPACE_INTRODUCE_APPS.add("com.xm.ddz.xiaomi.mi");
        XSPACE_INTRODUCE_APPS.add("com.netease.ldxy.mi");
        XSPACE_INTRODUCE_APPS.add("com.com4loves.qmws.mi");
        XSPACE_INTRODUCE_APPS.add("com.shanghailvbing.hhw.mi");
        XSPACE_INTRODUCE_APPS.add("net.crimoon.pm.mi");
        XSPACE_INTRODUCE_APPS.add("com.yinhan.hunter.mi");
        XSPACE_INTRODUCE_APPS.add("com.qqgame.happymj");
        XSPACE_INTRODUCE_APPS.add("com.tencent.qqgame.qqTexaswvga");
        XSPACE_INTRODUCE_APPS.add("com.ztgame.bob");
        XSPACE_INTRODUCE_APPS.add("com.tencent.pao");
        XSPACE_INTRODUCE_APPS.add("com.netease.dhxy.mi");
        // This last introduce entry also appears in the filter list below, so one package is a
        // member of both, and a caller checking both lists gets true from each.
        XSPACE_INTRODUCE_APPS.add("com.tencent.tmgp.rxcq");

        XSPACE_FILTER_APPS.add("com.carrot.iceworld");
        XSPACE_FILTER_APPS.add("com.szgd.UltraManRunawayWar.mi");
        XSPACE_FILTER_APPS.add("com.kiloo.subwaysurf");
        XSPACE_FILTER_APPS.add("com.duowan.groundhog.mctools");
        XSPACE_FILTER_APPS.add("com.DBGame.DiabloLOL.mi");
        XSPACE_FILTER_APPS.add("com.pingan.pinganwifi");
        XSPACE_FILTER_APPS.add("com.sitech.ac");
        XSPACE_FILTER_APPS.add("cmb.pb");
        XSPACE_FILTER_APPS.add("com.cib.qdzg");
        XSPACE_FILTER_APPS.add("com.tencent.tmgp.rxcq");
        XSPACE_FILTER_APPS.add("com.sfpay.mobile");
        XSPACE_FILTER_APPS.add("com.tongbanjie.android");
        XSPACE_FILTER_APPS.add("com.webank.wemoney");
        XSPACE_FILTER_APPS.add("com.lcwx.xm");
        XSPACE_FILTER_APPS.add("com.cmbchina.ccd.pluto.cmbActivity");
        XSPACE_FILTER_APPS.add("com.tencent.tmgp.carrot3");
        XSPACE_FILTER_APPS.add("org.cocos2d.fishingjoy3.mi");
        XSPACE_FILTER_APPS.add("com.yodo1.skisafari2.mi");
        XSPACE_FILTER_APPS.add("com.tencent.game.rhythmmaster");
        XSPACE_FILTER_APPS.add("com.tencent.wequiz");
        XSPACE_FILTER_APPS.add("com.tencent.gamehelper.nz");
        XSPACE_FILTER_APPS.add("com.soulgame.bubble");
        XSPACE_FILTER_APPS.add("com.tencent.tmgp.qjnn");
        XSPACE_FILTER_APPS.add("com.tencent.WeFire");
        XSPACE_FILTER_APPS.add("com.tencent.Mtown");
        XSPACE_FILTER_APPS.add("com.imangi.templerun2");
        XSPACE_FILTER_APPS.add("com.halfbrick.fruitninja");
        XSPACE_FILTER_APPS.add("com.tencent.map");
        XSPACE_FILTER_APPS.add("com.tencent.peng");
        XSPACE_FILTER_APPS.add("com.tencent.game.SSGame");
        XSPACE_FILTER_APPS.add("com.tencent.Alice");
        XSPACE_FILTER_APPS.add("com.tencent.tmgp.RunGame");
        XSPACE_FILTER_APPS.add("com.ttx5.mi");
        XSPACE_FILTER_APPS.add("com.brianbaek.popstar.mi");
        XSPACE_FILTER_APPS.add("com.google.android.apps.inputmethod.hindi");
        XSPACE_FILTER_APPS.add("com.google.android.inputmethod.pinyin");
        XSPACE_FILTER_APPS.add("com.android.browser");
        XSPACE_FILTER_APPS.add("com.mi.global.shop");
        XSPACE_FILTER_APPS.add("com.duokan.phone.remotecontroller");
        XSPACE_FILTER_APPS.add("com.miui.player");
        XSPACE_FILTER_APPS.add("cn.wps.moffice_eng");
        XSPACE_FILTER_APPS.add("com.google.android.apps.inputmethod.zhuyin");
        XSPACE_FILTER_APPS.add("com.touchtype.swiftkey");
        XSPACE_FILTER_APPS.add("com.xiaomi.smarthome");
        XSPACE_FILTER_APPS.add("com.cleanmaster.mguard_cn");
        XSPACE_FILTER_APPS.add("com.mi.misupport");
    }

    /**
     * Private constructor so the class is never instantiated; all access goes through the static
     * lists.
     */
    private XSpaceApps() {
    }
}
