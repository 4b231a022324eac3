/*
 * Holds a fixed set of Android package names in one shared static list. The static initializer
 * fills the list once, when the class is first initialized, so readers see all entries in the
 * order they were added. The class has no methods, so callers read the field directly.
 */
package com.miui.xspace.constant;

import java.util.ArrayList;
import java.util.List;

public class XSpaceIntroduceApps {

    /**
     * Public, static and non-final, and the ArrayList is mutable, so any code can add, remove or
     * replace entries after loading. After the static block the list holds 49 distinct entries,
     * checked one by one; lookups with contains scan them in order.
     */
    public static List<String> XSPACE_INTRODUCE_APPS = new ArrayList<String>();

    static {
        // Each entry is a full package name compared as an exact string, so names sharing a prefix
        // are not covered by one entry.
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
        // The base name and its two suffixed variants are listed separately, because each is its
        // own exact string.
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

        // The blank lines only group the source; all entries go into the same list with nothing
        // marking the groups.
        XSPACE_INTRODUCE_APPS.add("com.tencent.qqgame.qqTexaswvga");
        XSPACE_INTRODUCE_APPS.add("com.ztgame.bob");
        XSPACE_INTRODUCE_APPS.add("com.tencent.pao");
        XSPACE_INTRODUCE_APPS.add("com.netease.dhxy.mi");
        XSPACE_INTRODUCE_APPS.add("com.tencent.tmgp.rxcq");

    }

}
