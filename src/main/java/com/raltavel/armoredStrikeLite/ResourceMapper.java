package com.raltavel.armoredStrikeLite;

import com.raltavel.RSL.res.ImageIds;
import com.raltavel.RSL.res.IntegerIds;
import com.raltavel.RSL.res.Layouts;
import com.raltavel.RSL.res.Messages;
import com.raltavel.RSL.res.Styleables;
import com.raltavel.RSL.res.Views;

/**
 * Copies this app's generated R resource ids into the shared library's id holders, which have no
 * ids of their own until this runs.
 */
public class ResourceMapper
{
	/**
	 * Must run before any library screen, layout or message lookup reads these fields; anything
	 * read earlier is still at its default.
	 */
	public static void bindResources()
	{
		// Each assignment ties one library field to one app resource. When a resource is renamed
		// or removed, the matching line here must change with it or the build fails.
		Messages.a = R.string.ik;
		Messages.b = R.string.il;
		Messages.c = R.string.io;
		Messages.d = R.string.in;
		ImageIds.splashOrb = R.drawable.splash_orb;
		ImageIds.splashStatue = R.drawable.splash_statue;
		ImageIds.splashStatueShadow = R.drawable.splash_statue_shadow;
		ImageIds.splashText = R.drawable.splash_text;
		Messages.e = R.string.hp;
		// The Views assignments that follow a Layouts line refer to views inside that layout. Keep
		// those groups together when editing.
		Layouts.a = R.layout.t;
		Views.a = R.id.cl;
		Views.b = R.id.ck;
		Messages.f = R.string.gO;
		Layouts.b = R.layout.z;
		Views.c = R.id.cY;
		Views.d = R.id.cW;
		Views.e = R.id.cO;
		Views.f = R.id.cR;
		Views.g = R.id.cV;
		Views.h = R.id.cU;
		Views.i = R.id.cM;
		ImageIds.chatIconStrip = R.drawable.chat_icon_strip;
		ImageIds.thinkIconStrip = R.drawable.think_icon_strip;
		ImageIds.yellIconStrip = R.drawable.yell_icon_strip;
		ImageIds.whisperIconStrip = R.drawable.whisper_icon_strip;
		ImageIds.previousWindowIcon = R.drawable.previous_window_icon;
		ImageIds.friendIcon = R.drawable.friend_icon;
		ImageIds.muteIcon = R.drawable.mute_icon;
		ImageIds.connectingIcon = R.drawable.connecting_icon;
		ImageIds.spectatingIcon = R.drawable.spectating_icon;
		ImageIds.playingIcon = R.drawable.playing_icon;
		Messages.g = R.string.eP;
		Messages.h = R.string.gc;
		Messages.i = R.string.im;
		Messages.j = R.string.gd;
		Messages.k = R.string.ge;
		ImageIds.creditsStatue = R.drawable.credits_statue;
		Layouts.c = R.layout.e;
		Messages.l = R.string.eU;
		Views.j = R.id.P;
		Messages.m = R.string.gV;
		Messages.n = R.string.gU;
		Messages.o = R.string.gT;
		Messages.p = R.string.gS;
		Messages.q = R.string.dO;
		Views.k = R.id.aw;
		Views.l = R.id.ct;
		Views.m = R.id.Q;
		Layouts.d = R.layout.g;
		Views.n = R.id.ay;
		Views.o = R.id.ax;
		Views.p = R.id.az;
		Views.q = R.id.au;
		Views.r = R.id.av;
		IntegerIds.a = R.integer.e;
		IntegerIds.b = R.integer.d;
		Layouts.e = R.layout.A;
		Views.s = R.id.de;
		Views.t = R.id.dc;
		Views.u = R.id.cZ;
		Views.v = R.id.db;
		Views.w = R.id.da;
		Layouts.f = R.layout.x;
		Views.x = R.id.cx;
		Views.y = R.id.cw;
		Views.z = R.id.cy;
		ImageIds.rslToastBorder = R.drawable.rsl_toast_border;
		Layouts.g = R.layout.k;
		Views.A = R.id.aH;
		Views.B = R.id.cH;
		Views.C = R.id.cJ;
		Views.D = R.id.cI;
		Layouts.h = R.layout.s;
		Views.E = R.id.dg;
		Views.F = R.id.aG;
		Layouts.i = R.layout.j;
		Views.G = R.id.aI;
		Messages.r = R.string.gx;
		Views.H = R.id.aJ;
		Messages.s = R.string.gw;
		Layouts.j = R.layout.u;
		Views.I = R.id.cn;
		Views.J = R.id.cq;
		Views.K = R.id.co;
		Views.L = R.id.cp;
		Layouts.k = R.layout.h;
		Views.M = R.id.aE;
		Messages.t = R.string.gj;
		Views.N = R.id.H;
		Views.O = R.id.aK;
		Messages.u = R.string.gh;
		Messages.v = R.string.fY;
		Messages.w = R.string.gf;
		Messages.x = R.string.dM;
		Messages.y = R.string.dR;
		Layouts.l = R.layout.q;
		Views.P = R.id.ch;
		Views.Q = R.id.cf;
		Views.R = R.id.cc;
		Views.S = R.id.ce;
		Views.T = R.id.cg;
		Layouts.m = R.layout.r;
		Views.U = R.id.cL;
		Views.V = R.id.ci;
		Views.W = R.id.o;
		Views.X = R.id.at;
		IntegerIds.c = R.integer.o;
		IntegerIds.d = R.integer.n;
		IntegerIds.e = R.integer.m;
		IntegerIds.f = R.integer.l;
		// Styleables.a takes the attribute array, while Styleables.b is a literal index into that
		// array rather than a resource id.
		Styleables.a = R.styleable.a;
		Styleables.b = 0;
		// These drawables are set only so that library code can find them; the library reads them
		// from these fields.
		ImageIds.promoArmoredStrike = R.drawable.promo_armored_strike;
		ImageIds.promoGemSlinger = R.drawable.promo_gem_slinger;
		ImageIds.promoSlimeballSpeedway = R.drawable.promo_slimeball_speedway;
		ImageIds.promoFastFoodMayhem = R.drawable.promo_fast_food_mayhem;
		ImageIds.promoBeatdownBoxing = R.drawable.promo_beatdown_boxing;
		ImageIds.promoGemBuster = R.drawable.promo_gem_buster;
		ImageIds.promoSlingShark = R.drawable.promo_sling_shark;
		ImageIds.promoOnSale = R.drawable.promo_on_sale;
		ImageIds.promoArmoredStrikeHalloween = R.drawable.promo_armored_strike_halloween;
		Messages.z = R.string.r;
		Layouts.n = R.layout.p;
		Views.Y = R.id.bW;
		Views.Z = R.id.bX;
		Views.aa = R.id.bV;
		Layouts.o = R.layout.a;
		Views.ab = R.id.n;
		Views.ac = R.id.i;
		Views.ad = R.id.m;
		Views.ae = R.id.b;
		Views.af = R.id.l;
		Views.ag = R.id.e;
		Views.ah = R.id.f;
		Views.ai = R.id.g;
		Views.aj = R.id.h;
		Layouts.p = R.layout.b;
		Views.ak = R.id.D;
		Views.al = R.id.z;
		Views.am = R.id.w;
		Views.an = R.id.A;
		Views.ao = R.id.s;
		Views.ap = R.id.v;
		Views.aq = R.id.r;
		Views.ar = R.id.C;
		Layouts.q = R.layout.y;
		Views.as = R.id.cz;
		Views.at = R.id.cC;
		Views.au = R.id.cB;
		Views.av = R.id.cA;
		Messages.A = R.string.s;
		Messages.B = R.string.C;
		Messages.C = R.string.B;
		Messages.D = R.string.cP;
		Messages.E = R.string.cO;
		Messages.F = R.string.cL;
		Messages.G = R.string.cK;
		Messages.H = R.string.bg;
		Messages.I = R.string.bf;
		Messages.J = R.string.cF;
		Messages.K = R.string.cE;
		Messages.L = R.string.be;
		Messages.M = R.string.bd;
		Messages.N = R.string.bo;
		Messages.O = R.string.bn;
		Messages.P = R.string.bc;
		Messages.Q = R.string.bb;
		Messages.R = R.string.cR;
		Messages.S = R.string.cQ;
		Messages.T = R.string.an;
		Messages.U = R.string.am;
		Messages.V = R.string.da;
		Messages.W = R.string.cZ;
		Messages.X = R.string.U;
		Messages.Y = R.string.V;
		Messages.Z = R.string.cG;
		Messages.aa = R.string.db;
		Messages.ab = R.string.cS;
		Messages.ac = R.string.aW;
		Messages.ad = R.string.eR;
		Messages.ae = R.string.gk;
		Messages.af = R.string.go;
		Messages.ag = R.string.gp;
		Messages.ah = R.string.gl;
		Messages.ai = R.string.gm;
		Messages.aj = R.string.eQ;
		Messages.ak = R.string.eO;
		Messages.al = R.string.dN;
		Messages.am = R.string.fU;
		Messages.an = R.string.fT;
		Messages.ao = R.string.fV;
		ImageIds.facebookIcon = R.drawable.facebook_icon;
		ImageIds.fbButtonGreen = R.drawable.fb_button_green;
		ImageIds.fbButtonRed = R.drawable.fb_button_red;
		Layouts.r = R.layout.v;
		Views.aw = R.id.V;
		Views.ax = R.id.U;
		Views.ay = R.id.T;
		Views.az = R.id.S;
		Layouts.s = R.layout.w;
		Views.aA = R.id.cu;
		Views.aB = R.id.cv;
		ImageIds.rslLicensingImage = R.drawable.rsl_licensing_image;
	}
}
