/*
 * Holds fixed integer data and no logic: 339 int constants named attrIndex1 through attrIndex339,
 * each between 0 and 64, followed by int arrays of large values, many of which repeat across
 * several arrays. No method or instance state is declared, so other code only reads these static
 * fields. The scalars are compile-time constants, so their values are copied into each class that
 * reads them, and a change here takes effect there only after those classes are recompiled. The
 * arrays are built once during class initialization and are read by reference. Each array lists
 * its values in ascending order.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. With no constructor declared, the compiler supplies
 * a public no-argument one. Every member is static, so an instance carries no state, and any data
 * held here is shared by the whole program.
 */
public final class ResourceIdTable
{
    /**
     * Holds 18. If it is used as a position into one of the arrays below, that array needs at
     * least 19 entries. themeAttrIds has 29 (positions 0 to 28), so 18 fits there. textAttrIds has
     * 6, so reading position 18 of it would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex1 = 18;
    public static final int attrIndex2 = 12;
    /**
     * Holds 0, as do attrIndex10, attrIndex17 and attrIndex22, among others. Equal compile-time
     * constants cannot be told apart at run time. Two of them used as case labels in one switch
     * fail to compile as duplicate labels.
     */
    public static final int attrIndex3 = 0;
    public static final int attrIndex4 = 7;
    /**
     * Holds 49, which is in range only for arrays of 50 or more entries. Only six arrays here are
     * that long: windowAttrIds (125), attrIds11 (112), attrIds8 (110), attrIds9 (91), attrIds32
     * (68) and dialogAttrIds (65).
     */
    public static final int attrIndex5 = 49;
    public static final int attrIndex6 = 19;
    public static final int attrIndex7 = 13;
    public static final int attrIndex8 = 1;
    public static final int attrIndex9 = 8;
    public static final int attrIndex10 = 0;
    public static final int attrIndex11 = 50;
    public static final int attrIndex12 = 20;
    public static final int attrIndex13 = 14;
    public static final int attrIndex14 = 2;
    public static final int attrIndex15 = 9;
    public static final int attrIndex16 = 51;
    public static final int attrIndex17 = 0;
    public static final int attrIndex18 = 21;
    public static final int attrIndex19 = 15;
    public static final int attrIndex20 = 3;
    public static final int attrIndex21 = 10;
    public static final int attrIndex22 = 0;
    public static final int attrIndex23 = 52;
    public static final int attrIndex24 = 1;
    public static final int attrIndex25 = 22;
    public static final int attrIndex26 = 16;
    public static final int attrIndex27 = 4;
    public static final int attrIndex28 = 11;
    public static final int attrIndex29 = 1;
    public static final int attrIndex30 = 53;
    public static final int attrIndex31 = 2;
    public static final int attrIndex32 = 23;
    public static final int attrIndex33 = 17;
    public static final int attrIndex34 = 5;
    public static final int attrIndex35 = 12;
    public static final int attrIndex36 = 2;
    public static final int attrIndex37 = 54;
    public static final int attrIndex38 = 3;
    public static final int attrIndex39 = 24;
    public static final int attrIndex40 = 18;
    public static final int attrIndex41 = 6;
    public static final int attrIndex42 = 13;
    public static final int attrIndex43 = 3;
    /**
     * Holds 57, which needs an array of at least 58 entries. Of the arrays below, only
     * windowAttrIds, attrIds8, attrIds9, attrIds11 and attrIds32 qualify. dialogAttrIds, at 65
     * entries, also has a slot 57.
     */
    public static final int attrIndex44 = 57;
    public static final int attrIndex45 = 4;
    public static final int attrIndex46 = 25;
    public static final int attrIndex47 = 19;
    public static final int attrIndex48 = 7;
    public static final int attrIndex49 = 14;
    public static final int attrIndex50 = 4;
    public static final int attrIndex51 = 58;
    public static final int attrIndex52 = 5;
    public static final int attrIndex53 = 26;
    public static final int attrIndex54 = 8;
    public static final int attrIndex55 = 15;
    public static final int attrIndex56 = 0;
    public static final int attrIndex57 = 5;
    public static final int attrIndex58 = 59;
    public static final int attrIndex59 = 6;
    public static final int attrIndex60 = 27;
    public static final int attrIndex61 = 0;
    public static final int attrIndex62 = 9;
    public static final int attrIndex63 = 16;
    public static final int attrIndex64 = 1;
    public static final int attrIndex65 = 6;
    public static final int attrIndex66 = 60;
    public static final int attrIndex67 = 28;
    public static final int attrIndex68 = 1;
    public static final int attrIndex69 = 17;
    public static final int attrIndex70 = 2;
    public static final int attrIndex71 = 7;
    public static final int attrIndex72 = 61;
    public static final int attrIndex73 = 29;
    public static final int attrIndex74 = 18;
    public static final int attrIndex75 = 8;
    public static final int attrIndex76 = 62;
    public static final int attrIndex77 = 30;
    public static final int attrIndex78 = 0;
    public static final int attrIndex79 = 19;
    public static final int attrIndex80 = 0;
    public static final int attrIndex81 = 9;
    public static final int attrIndex82 = 63;
    public static final int attrIndex83 = 31;
    public static final int attrIndex84 = 1;
    public static final int attrIndex85 = 20;
    public static final int attrIndex86 = 1;
    public static final int attrIndex87 = 10;
    /**
     * Holds 64, the largest value of any scalar here. As a position it fits only arrays of 65 or
     * more entries. In dialogAttrIds, which has exactly 65, it is the last slot. A 65-entry array
     * also drops out if one entry is removed from it.
     */
    public static final int attrIndex88 = 64;
    public static final int attrIndex89 = 0;
    public static final int attrIndex90 = 32;
    public static final int attrIndex91 = 2;
    public static final int attrIndex92 = 11;
    public static final int attrIndex93 = 1;
    public static final int attrIndex94 = 33;
    public static final int attrIndex95 = 0;
    public static final int attrIndex96 = 3;
    public static final int attrIndex97 = 12;
    public static final int attrIndex98 = 0;
    public static final int attrIndex99 = 2;
    public static final int attrIndex100 = 34;
    public static final int attrIndex101 = 1;
    public static final int attrIndex102 = 4;
    public static final int attrIndex103 = 13;
    public static final int attrIndex104 = 1;
    public static final int attrIndex105 = 3;
    public static final int attrIndex106 = 35;
    public static final int attrIndex107 = 0;
    public static final int attrIndex108 = 5;
    public static final int attrIndex109 = 14;
    public static final int attrIndex110 = 2;
    public static final int attrIndex111 = 4;
    public static final int attrIndex112 = 36;
    public static final int attrIndex113 = 0;
    public static final int attrIndex114 = 6;
    public static final int attrIndex115 = 15;
    public static final int attrIndex116 = 5;
    public static final int attrIndex117 = 37;
    public static final int attrIndex118 = 0;
    public static final int attrIndex119 = 1;
    public static final int attrIndex120 = 7;
    public static final int attrIndex121 = 16;
    public static final int attrIndex122 = 6;
    public static final int attrIndex123 = 39;
    public static final int attrIndex124 = 1;
    public static final int attrIndex125 = 0;
    public static final int attrIndex126 = 8;
    public static final int attrIndex127 = 17;
    public static final int attrIndex128 = 7;
    public static final int attrIndex129 = 40;
    public static final int attrIndex130 = 2;
    public static final int attrIndex131 = 0;
    public static final int attrIndex132 = 9;
    public static final int attrIndex133 = 18;
    public static final int attrIndex134 = 8;
    public static final int attrIndex135 = 41;
    public static final int attrIndex136 = 3;
    public static final int attrIndex137 = 1;
    public static final int attrIndex138 = 10;
    public static final int attrIndex139 = 19;
    public static final int attrIndex140 = 9;
    public static final int attrIndex141 = 0;
    public static final int attrIndex142 = 4;
    public static final int attrIndex143 = 2;
    public static final int attrIndex144 = 11;
    public static final int attrIndex145 = 20;
    public static final int attrIndex146 = 10;
    public static final int attrIndex147 = 0;
    public static final int attrIndex148 = 1;
    public static final int attrIndex149 = 5;
    public static final int attrIndex150 = 12;
    public static final int attrIndex151 = 21;
    public static final int attrIndex152 = 11;
    public static final int attrIndex153 = 1;
    public static final int attrIndex154 = 6;
    public static final int attrIndex155 = 0;
    public static final int attrIndex156 = 0;
    public static final int attrIndex157 = 13;
    public static final int attrIndex158 = 22;
    public static final int attrIndex159 = 12;
    public static final int attrIndex160 = 2;
    public static final int attrIndex161 = 0;
    public static final int attrIndex162 = 7;
    public static final int attrIndex163 = 1;
    public static final int attrIndex164 = 14;
    public static final int attrIndex165 = 23;
    public static final int attrIndex166 = 13;
    public static final int attrIndex167 = 3;
    public static final int attrIndex168 = 1;
    public static final int attrIndex169 = 8;
    public static final int attrIndex170 = 2;
    public static final int attrIndex171 = 0;
    public static final int attrIndex172 = 15;
    public static final int attrIndex173 = 24;
    public static final int attrIndex174 = 14;
    public static final int attrIndex175 = 4;
    public static final int attrIndex176 = 2;
    public static final int attrIndex177 = 9;
    public static final int attrIndex178 = 16;
    public static final int attrIndex179 = 25;
    public static final int attrIndex180 = 15;
    public static final int attrIndex181 = 5;
    public static final int attrIndex182 = 3;
    public static final int attrIndex183 = 10;
    public static final int attrIndex184 = 17;
    public static final int attrIndex185 = 26;
    public static final int attrIndex186 = 16;
    public static final int attrIndex187 = 6;
    public static final int attrIndex188 = 4;
    public static final int attrIndex189 = 11;
    public static final int attrIndex190 = 0;
    public static final int attrIndex191 = 0;
    public static final int attrIndex192 = 18;
    public static final int attrIndex193 = 27;
    public static final int attrIndex194 = 5;
    public static final int attrIndex195 = 12;
    public static final int attrIndex196 = 1;
    public static final int attrIndex197 = 1;
    public static final int attrIndex198 = 19;
    public static final int attrIndex199 = 28;
    public static final int attrIndex200 = 6;
    public static final int attrIndex201 = 13;
    public static final int attrIndex202 = 2;
    public static final int attrIndex203 = 2;
    public static final int attrIndex204 = 20;
    public static final int attrIndex205 = 29;
    public static final int attrIndex206 = 0;
    public static final int attrIndex207 = 7;
    public static final int attrIndex208 = 14;
    public static final int attrIndex209 = 3;
    public static final int attrIndex210 = 21;
    public static final int attrIndex211 = 30;
    public static final int attrIndex212 = 0;
    public static final int attrIndex213 = 1;
    public static final int attrIndex214 = 8;
    public static final int attrIndex215 = 15;
    public static final int attrIndex216 = 4;
    public static final int attrIndex217 = 22;
    public static final int attrIndex218 = 31;
    public static final int attrIndex219 = 1;
    public static final int attrIndex220 = 9;
    public static final int attrIndex221 = 16;
    public static final int attrIndex222 = 5;
    public static final int attrIndex223 = 23;
    public static final int attrIndex224 = 32;
    public static final int attrIndex225 = 2;
    public static final int attrIndex226 = 0;
    public static final int attrIndex227 = 10;
    public static final int attrIndex228 = 19;
    public static final int attrIndex229 = 6;
    public static final int attrIndex230 = 24;
    public static final int attrIndex231 = 33;
    public static final int attrIndex232 = 0;
    public static final int attrIndex233 = 3;
    public static final int attrIndex234 = 1;
    public static final int attrIndex235 = 11;
    public static final int attrIndex236 = 20;
    public static final int attrIndex237 = 7;
    public static final int attrIndex238 = 25;
    public static final int attrIndex239 = 34;
    public static final int attrIndex240 = 1;
    public static final int attrIndex241 = 4;
    public static final int attrIndex242 = 2;
    public static final int attrIndex243 = 12;
    public static final int attrIndex244 = 8;
    public static final int attrIndex245 = 35;
    public static final int attrIndex246 = 2;
    public static final int attrIndex247 = 5;
    public static final int attrIndex248 = 15;
    public static final int attrIndex249 = 0;
    public static final int attrIndex250 = 9;
    public static final int attrIndex251 = 0;
    public static final int attrIndex252 = 36;
    public static final int attrIndex253 = 3;
    public static final int attrIndex254 = 6;
    public static final int attrIndex255 = 0;
    public static final int attrIndex256 = 16;
    public static final int attrIndex257 = 1;
    public static final int attrIndex258 = 1;
    public static final int attrIndex259 = 37;
    public static final int attrIndex260 = 4;
    public static final int attrIndex261 = 7;
    public static final int attrIndex262 = 1;
    public static final int attrIndex263 = 2;
    public static final int attrIndex264 = 2;
    public static final int attrIndex265 = 38;
    public static final int attrIndex266 = 5;
    public static final int attrIndex267 = 8;
    public static final int attrIndex268 = 2;
    public static final int attrIndex269 = 0;
    public static final int attrIndex270 = 3;
    public static final int attrIndex271 = 39;
    public static final int attrIndex272 = 6;
    public static final int attrIndex273 = 9;
    public static final int attrIndex274 = 3;
    public static final int attrIndex275 = 1;
    public static final int attrIndex276 = 4;
    public static final int attrIndex277 = 40;
    public static final int attrIndex278 = 7;
    public static final int attrIndex279 = 10;
    public static final int attrIndex280 = 4;
    public static final int attrIndex281 = 0;
    public static final int attrIndex282 = 2;
    public static final int attrIndex283 = 0;
    public static final int attrIndex284 = 5;
    public static final int attrIndex285 = 41;
    public static final int attrIndex286 = 11;
    public static final int attrIndex287 = 5;
    public static final int attrIndex288 = 1;
    public static final int attrIndex289 = 3;
    public static final int attrIndex290 = 0;
    public static final int attrIndex291 = 1;
    public static final int attrIndex292 = 6;
    public static final int attrIndex293 = 42;
    public static final int attrIndex294 = 12;
    public static final int attrIndex295 = 6;
    public static final int attrIndex296 = 4;
    public static final int attrIndex297 = 1;
    public static final int attrIndex298 = 2;
    public static final int attrIndex299 = 7;
    public static final int attrIndex300 = 43;
    public static final int attrIndex301 = 0;
    public static final int attrIndex302 = 13;
    public static final int attrIndex303 = 7;
    public static final int attrIndex304 = 6;
    public static final int attrIndex305 = 2;
    public static final int attrIndex306 = 3;
    public static final int attrIndex307 = 8;
    public static final int attrIndex308 = 44;
    public static final int attrIndex309 = 1;
    public static final int attrIndex310 = 14;
    public static final int attrIndex311 = 8;
    public static final int attrIndex312 = 7;
    public static final int attrIndex313 = 3;
    public static final int attrIndex314 = 4;
    public static final int attrIndex315 = 9;
    public static final int attrIndex316 = 45;
    public static final int attrIndex317 = 15;
    public static final int attrIndex318 = 9;
    public static final int attrIndex319 = 0;
    public static final int attrIndex320 = 8;
    public static final int attrIndex321 = 4;
    public static final int attrIndex322 = 5;
    public static final int attrIndex323 = 10;
    public static final int attrIndex324 = 46;
    public static final int attrIndex325 = 16;
    public static final int attrIndex326 = 10;
    public static final int attrIndex327 = 1;
    public static final int attrIndex328 = 9;
    public static final int attrIndex329 = 5;
    public static final int attrIndex330 = 6;
    public static final int attrIndex331 = 12;
    public static final int attrIndex332 = 47;
    public static final int attrIndex333 = 17;
    public static final int attrIndex334 = 11;
    public static final int attrIndex335 = 2;
    public static final int attrIndex336 = 6;
    public static final int attrIndex337 = 7;
    public static final int attrIndex338 = 14;
    /**
     * Last scalar, holding 48. Because it is a compile-time constant, changing a value here
     * without recompiling the classes that use it leaves those classes holding the old number.
     */
    public static final int attrIndex339 = 48;
    /**
     * Holds 29 ascending values, read by reference. final pins the field to this one array object
     * but leaves its elements writable, so a store into any slot is seen by every later reader
     * while the class stays loaded. Several values recur elsewhere: 2130968878 through 2130968883
     * also sit in switchAttrIds, and five of the six textAttrIds values are here too. Editing this
     * array never updates those others.
     */
    public static final int[] themeAttrIds = new int[] {
        2130968651,
        2130968658,
        2130968659,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968883,
        2130968923,
        2130968949,
        2130968950,
        2130968999,
        2130969100,
        2130969107,
        2130969114,
        2130969115,
        2130969129,
        2130969148,
        2130969168,
        2130969281,
        2130969396,
        2130969446,
        2130969463,
        2130969464,
        2130969565,
        2130969569,
        2130969666,
        2130969678
    };
    /**
     * A single value, so position 0 is the only valid index. The same value also opens attrIds13
     * and attrIds34. Each of those is a separate array, so changing this slot does not change
     * theirs.
     */
    public static final int[] colorAttrIds = new int[] {
        16842931
    };
    /**
     * Its one value also appears in seekAttrIds (as the first entry), attrIds8, attrIds9,
     * attrIds11, attrIds92 and dialogAttrIds. Its position differs in each. In seekAttrIds it is
     * position 0, while in attrIds8 it is position 11.
     */
    public static final int[] foregroundAttrIds = new int[] {
        16843071
    };
    /**
     * A zero-length array. Its length is 0 and a for-each loop over it runs no iterations. Any
     * index, including 0, throws ArrayIndexOutOfBoundsException. It has no slots that could be
     * overwritten, so this one instance can be handed to any caller without copying.
     */
    public static final int[] emptyAttrIds = new int[0];
    /**
     * Holds six values, and all but one (2130968770) also appear in themeAttrIds. Because both
     * arrays are kept ascending, 2130968770 lands at position 2 here. Shared values shift
     * accordingly: 2130969569 is at position 4 here but at position 26 in themeAttrIds.
     */
    public static final int[] textAttrIds = new int[] {
        2130968651,
        2130968658,
        2130968770,
        2130969100,
        2130969569,
        2130969678
    };
    public static final int[] sizeAttrIds = new int[] {
        2130969027,
        2130969154
    };
    /**
     * Holds eight values. The small value 16842994 sorts first, at position 0, ahead of the seven
     * large ones. The same value also appears in attrIds87 and attrIds99, at position 1 in each.
     */
    public static final int[] paddingAttrIds = new int[] {
        16842994,
        2130968706,
        2130968707,
        2130969270,
        2130969271,
        2130969392,
        2130969528,
        2130969530
    };
    /**
     * Holds the same six values in the same order as attrIds82, but the two are distinct objects.
     * == between them is false while Arrays.equals is true. A write to one leaves the other
     * unchanged.
     */
    public static final int[] layoutAttrIds = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * 16843161 sits at position 1 here, at position 0 in shadowAttrIds, and is the sole entry of
     * attrIds83. A position that is correct for this value in one array cannot be reused for the
     * others.
     */
    public static final int[] marginAttrIds = new int[] {
        16842960,
        16843161
    };
    public static final int[] shadowAttrIds = new int[] {
        16843161,
        16843849,
        16843850,
        16843851
    };
    /**
     * Holds eight values. 2130968999 also appears in themeAttrIds, tabAttrIds, attrIds16,
     * menuAttrIds, attrIds40, attrIds61, attrIds63 and attrIds79. Replacing it here affects only
     * this array.
     */
    public static final int[] clickAttrIds = new int[] {
        16842964,
        16843919,
        16844096,
        2130968999,
        2130969028,
        2130969260,
        2130969261,
        2130969559
    };
    public static final int[] iconAttrIds = new int[] {
        2130969553,
        2130969554,
        2130969556,
        2130969557
    };
    public static final int[] dividerAttrIds = new int[] {
        2130969256,
        2130969257
    };
    public static final int[] gravityAttrIds = new int[] {
        16843033,
        2130969544,
        2130969664,
        2130969665
    };
    public static final int[] backgroundAttrIds = new int[] {
        16843074,
        2130969660,
        2130969661,
        2130969662
    };
    public static final int[] widthAttrIds = new int[] {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * Holds 21 values. 2130969077, 2130969086, 2130969616 and 2130969644 also appear in attrIds89,
     * where they are its last four entries (positions 12 to 15). Here other values sit between
     * them, so their positions differ between the two arrays.
     */
    public static final int[] actionAttrIds = new int[] {
        16842804,
        2130968645,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130968959,
        2130968960,
        2130968961,
        2130968962,
        2130968964,
        2130968965,
        2130968966,
        2130968967,
        2130969055,
        2130969077,
        2130969086,
        2130969192,
        2130969263,
        2130969616,
        2130969644
    };
    /**
     * The longest array, with 125 entries at positions 0 to 124. Only its first two values are
     * small; the other 123 are large and ascending. Every scalar above is at most 64, so any of
     * them is in range as a position here.
     */
    public static final int[] windowAttrIds = new int[] {
        16842839,
        16842926,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968611,
        2130968616,
        2130968617,
        2130968618,
        2130968619,
        2130968644,
        2130968682,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968709,
        2130968710,
        2130968725,
        2130968734,
        2130968778,
        2130968779,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968791,
        2130968792,
        2130968799,
        2130968893,
        2130968939,
        2130968944,
        2130968945,
        2130968951,
        2130968953,
        2130968991,
        2130968992,
        2130968995,
        2130968996,
        2130968998,
        2130969114,
        2130969146,
        2130969266,
        2130969267,
        2130969268,
        2130969269,
        2130969272,
        2130969273,
        2130969274,
        2130969275,
        2130969276,
        2130969277,
        2130969278,
        2130969279,
        2130969280,
        2130969423,
        2130969424,
        2130969425,
        2130969445,
        2130969447,
        2130969468,
        2130969470,
        2130969471,
        2130969472,
        2130969494,
        2130969499,
        2130969501,
        2130969502,
        2130969541,
        2130969542,
        2130969581,
        2130969627,
        2130969629,
        2130969630,
        2130969631,
        2130969633,
        2130969634,
        2130969635,
        2130969636,
        2130969639,
        2130969640,
        2130969680,
        2130969681,
        2130969683,
        2130969684,
        2130969714,
        2130969724,
        2130969725,
        2130969726,
        2130969727,
        2130969728,
        2130969729,
        2130969730,
        2130969731,
        2130969732,
        2130969733
    };
    public static final int[] checkAttrIds = new int[] {
        2130968652,
        2130968663,
        2130968665,
        2130969127,
        2130969314,
        2130969403,
        2130969713
    };
    public static final int[] scrollAttrIds = new int[] {
        16843065,
        2130969105,
        2130969149,
        2130969325,
        2130969517,
        2130969520,
        2130969691,
        2130969694,
        2130969696
    };
    /**
     * Holds 11 values. Its first, 2130968660, also appears in spinnerAttrIds, menuAttrIds,
     * attrIds40, attrIds61, attrIds79, attrIds92 and attrIds97. Its last three also appear in
     * spinnerAttrIds and attrIds26, which both add 2130969422 after them.
     */
    public static final int[] tabAttrIds = new int[] {
        2130968660,
        2130968999,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969108,
        2130969416,
        2130969418,
        2130969419
    };
    public static final int[] indicatorAttrIds = new int[] {
        2130969163
    };
    /**
     * Holds 18 values. It ends with the pair 2130969510 and 2130969513, which appears in several
     * arrays. Inserting a value anywhere while keeping ascending order shifts every later position
     * by one.
     */
    public static final int[] spinnerAttrIds = new int[] {
        16843039,
        16843840,
        2130968660,
        2130968672,
        2130968673,
        2130968674,
        2130968675,
        2130968676,
        2130968678,
        2130968679,
        2130968680,
        2130969093,
        2130969416,
        2130969418,
        2130969419,
        2130969422,
        2130969510,
        2130969513
    };
    public static final int[] radioAttrIds = new int[] {
        2130968623
    };
    /**
     * Holds 13 values. 2130968887 is at position 10 here but at position 3 in attrIds76. That
     * array has 2130968884 and 2130968885 at its start and inserts 2130968886 and 2130968889
     * between the values this array shares with it.
     */
    public static final int[] seekAttrIds = new int[] {
        16843071,
        16843072,
        2130968715,
        2130968716,
        2130968717,
        2130968719,
        2130968720,
        2130968721,
        2130968884,
        2130968885,
        2130968887,
        2130968888,
        2130968890
    };
    /**
     * Holds 42 entries at positions 0 to 41, so scalars of 42 or more are out of range for it.
     * Seven small values come before the large ones, and 2130969510 and 2130969513 sit at
     * positions 37 and 38.
     */
    public static final int[] viewAttrIds = new int[] {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968728,
        2130968729,
        2130968732,
        2130968733,
        2130968735,
        2130968736,
        2130968737,
        2130968739,
        2130968740,
        2130968741,
        2130968742,
        2130968743,
        2130968744,
        2130968745,
        2130968750,
        2130968751,
        2130968752,
        2130968754,
        2130968763,
        2130968764,
        2130968765,
        2130968766,
        2130968767,
        2130968768,
        2130968769,
        2130969013,
        2130969106,
        2130969130,
        2130969135,
        2130969483,
        2130969510,
        2130969513,
        2130969523,
        2130969641,
        2130969645
    };
    public static final int[] progressAttrIds = new int[] {
        2130968727,
        2130968746,
        2130968747,
        2130968748,
        2130969503,
        2130969531,
        2130969533
    };
    public static final int[] attrIds1 = new int[] {
        2130969150,
        2130969152,
        2130969153
    };
    public static final int[] attrIds2 = new int[] {
        2130968759,
        2130968762
    };
    public static final int[] attrIds3 = new int[] {
        2130968760,
        2130969306,
        2130969504
    };
    /**
     * Holds 20 values. 2130969030 through 2130969036 run consecutively at positions 3 to 9, so
     * inside that run a value's position is the value minus 2130969027.
     */
    public static final int[] attrIds4 = new int[] {
        2130968774,
        2130968775,
        2130968891,
        2130969030,
        2130969031,
        2130969032,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969039,
        2130969088,
        2130969317,
        2130969488,
        2130969490,
        2130969560,
        2130969666,
        2130969668,
        2130969669,
        2130969679
    };
    public static final int[] attrIds5 = new int[] {
        2130969200,
        2130969201
    };
    public static final int[] attrIds6 = new int[] {
        16843173,
        16843551,
        2130968624
    };
    public static final int[] attrIds7 = new int[] {
        16843015,
        2130968704,
        2130968711,
        2130968712
    };
    /**
     * Holds 110 entries. Its leading small values are shared with attrIds11, but that array
     * inserts 16843189 and 16843190 after 16843072. As a result, 16843551 is at position 13 here
     * and at position 15 there.
     */
    public static final int[] attrIds8 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968627,
        2130968667,
        2130968668,
        2130968669,
        2130968723,
        2130968873,
        2130968874,
        2130968958,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969066,
        2130969067,
        2130969068,
        2130969069,
        2130969071,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969242,
        2130969243,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969252,
        2130969350,
        2130969351,
        2130969431,
        2130969439,
        2130969700,
        2130969702,
        2130969715
    };
    /**
     * Holds 91 entries. It opens with 16842948 like attrIds8 and attrIds11, but then has 16842965
     * through 16842969, which neither of those contains. Its last value, 2130969255, appears in
     * neither of them.
     */
    public static final int[] attrIds9 = new int[] {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130968667,
        2130968668,
        2130968669,
        2130968723,
        2130968870,
        2130968873,
        2130968874,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969066,
        2130969067,
        2130969068,
        2130969069,
        2130969071,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969194,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969242,
        2130969243,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969252,
        2130969255
    };
    public static final int[] attrIds10 = new int[] {
        2130968876,
        2130969443
    };
    /**
     * Holds 112 entries. That count comes from attrIds8's 110 plus 16843189, 16843190 and
     * 2130968938, minus 2130969715, which this array lacks. Positions after each inserted value
     * are shifted relative to attrIds8, so an index computed for one does not transfer to the
     * other.
     */
    public static final int[] attrIds11 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968627,
        2130968667,
        2130968668,
        2130968669,
        2130968723,
        2130968873,
        2130968874,
        2130968938,
        2130968958,
        2130969057,
        2130969058,
        2130969059,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969066,
        2130969067,
        2130969068,
        2130969069,
        2130969071,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969242,
        2130969243,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969252,
        2130969350,
        2130969351,
        2130969431,
        2130969439,
        2130969700,
        2130969702
    };
    public static final int[] attrIds12 = new int[] {
        2130969188,
        2130969558
    };
    public static final int[] attrIds13 = new int[] {
        16842931,
        2130969197,
        2130969198,
        2130969199,
        2130969244,
        2130969253,
        2130969254
    };
    public static final int[] attrIds14 = new int[] {
        2130968643,
        2130968917,
        2130968918,
        2130968919,
        2130968920,
        2130968921,
        2130968922,
        2130968924,
        2130968925
    };
    public static final int[] attrIds15 = new int[] {
        2130968632,
        2130968633,
        2130968666,
        2130968777,
        2130968963,
        2130969092,
        2130969540,
        2130969648
    };
    public static final int[] attrIds16 = new int[] {
        2130968773,
        2130968999,
        2130969037,
        2130969106,
        2130969523,
        2130969529
    };
    /**
     * attrIds18 holds only this array's first value. Position 0 reads the same number from either
     * array, while position 1 exists only here.
     */
    public static final int[] attrIds17 = new int[] {
        2130968670,
        2130968671
    };
    /**
     * Holds 17 values. Its first, 16842766, is also the first of attrIds52 and the second of
     * attrIds53, since 16842754 sorts ahead of it there.
     */
    public static final int[] menuAttrIds = new int[] {
        16842766,
        2130968660,
        2130968661,
        2130968681,
        2130968999,
        2130969013,
        2130969045,
        2130969046,
        2130969106,
        2130969128,
        2130969316,
        2130969462,
        2130969483,
        2130969510,
        2130969513,
        2130969523,
        2130969709
    };
    public static final int[] attrIds18 = new int[] {
        2130968670
    };
    public static final int[] attrIds19 = new int[] {
        2130969177,
        2130969264
    };
    public static final int[] attrIds20 = new int[] {
        2130969078,
        2130969079,
        2130969080,
        2130969081,
        2130969082,
        2130969083,
        2130969084
    };
    public static final int[] attrIds21 = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969076,
        2130969085,
        2130969086,
        2130969087,
        2130969707
    };
    public static final int[] attrIds22 = new int[] {
        16843017,
        16843264,
        2130969089
    };
    public static final int[] attrIds23 = new int[] {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    public static final int[] attrIds24 = new int[] {
        16843173,
        16844052
    };
    public static final int[] attrIds25 = new int[] {
        2130968626,
        2130968698,
        2130968892,
        2130968914,
        2130969414,
        2130969484,
        2130969485,
        2130969486,
        2130969717
    };
    public static final int[] attrIds26 = new int[] {
        2130969416,
        2130969418,
        2130969419,
        2130969422
    };
    /**
     * Holds 18 values. It includes 16843552 and 16843553, which attrIds28 and attrIds30 lack. For
     * that reason 16843770 is at position 10 here and at position 8 in those two arrays.
     */
    public static final int[] attrIds27 = new int[] {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968916,
        2130969091,
        2130969350,
        2130969352,
        2130969700,
        2130969702
    };
    /**
     * Holds 20 entries. Its first 16 match attrIds30 exactly. Its last four are 2130969719 through
     * 2130969722, while attrIds30 ends with 2130969718 through 2130969721. So 2130969719 is at
     * position 16 here but at position 17 there.
     */
    public static final int[] attrIds28 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968916,
        2130969091,
        2130969350,
        2130969352,
        2130969700,
        2130969702,
        2130969719,
        2130969720,
        2130969721,
        2130969722
    };
    public static final int[] attrIds29 = new int[] {
        2130968916,
        2130968958,
        2130969091,
        2130969186,
        2130969352,
        2130969431,
        2130969433,
        2130969434,
        2130969435,
        2130969436,
        2130969534,
        2130969700
    };
    /**
     * Holds 20 entries, matching attrIds28 except in the tail. Only this array holds 2130969718,
     * at position 16, and only attrIds28 holds 2130969722.
     */
    public static final int[] attrIds30 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968916,
        2130969091,
        2130969350,
        2130969352,
        2130969700,
        2130969702,
        2130969718,
        2130969719,
        2130969720,
        2130969721
    };
    public static final int[] attrIds31 = new int[] {
        2130969091,
        2130969352,
        2130969353,
        2130969354,
        2130969405,
        2130969407,
        2130969408,
        2130969704,
        2130969705,
        2130969706
    };
    /**
     * Holds 68 entries. Within its run from 2130969202, it lacks 2130969233, which attrIds8 has.
     * From that point on, each of its values sits one position earlier than the same value does in
     * attrIds8.
     */
    public static final int[] attrIds32 = new int[] {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968667,
        2130968668,
        2130968669,
        2130968723,
        2130968873,
        2130968874,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969234,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969242,
        2130969243,
        2130969245,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969252,
        2130969315,
        2130969319,
        2130969324,
        2130969328
    };
    public static final int[] attrIds33 = new int[] {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968950,
        2130968952,
        2130969320,
        2130969521
    };
    public static final int[] attrIds34 = new int[] {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] attrIds35 = new int[] {
        2130969147,
        2130969151
    };
    public static final int[] attrIds36 = new int[] {
        16843436,
        16843437
    };
    public static final int[] attrIds37 = new int[] {
        2130968653,
        2130968654,
        2130968655,
        2130968656
    };
    public static final int[] attrIds38 = new int[] {
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287
    };
    public static final int[] attrIds39 = new int[] {
        16843296
    };
    public static final int[] attrIds40 = new int[] {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968660,
        2130968661,
        2130968901,
        2130968999,
        2130969129,
        2130969131,
        2130969132,
        2130969133,
        2130969136,
        2130969137,
        2130969483,
        2130969510,
        2130969513,
        2130969561,
        2130969562
    };
    public static final int[] attrIds41 = new int[] {
        2130968726,
        2130969503,
        2130969533
    };
    public static final int[] attrIds42 = new int[] {
        16843277,
        2130968926,
        2130968927,
        2130968928,
        2130968929,
        2130969402,
        2130969469,
        2130969734,
        2130969735,
        2130969736
    };
    public static final int[] attrIds43 = new int[] {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969161,
        2130969170,
        2130969171,
        2130969178,
        2130969179,
        2130969183
    };
    public static final int[] attrIds44 = new int[] {
        16843237,
        2130968718,
        2130968728,
        2130968730,
        2130968731,
        2130968732,
        2130969483,
        2130969510,
        2130969513,
        2130969555,
        2130969561,
        2130969562
    };
    /**
     * Holds the same two values as attrIds46, and attrIds86 holds only the second of them. Each of
     * the three is a separate array, so a write to one leaves the others unchanged.
     */
    public static final int[] attrIds45 = new int[] {
        2130968711,
        2130969710
    };
    public static final int[] attrIds46 = new int[] {
        2130968711,
        2130969710
    };
    /**
     * This pair also appears, in the same order, inside viewAttrIds, menuAttrIds, spinnerAttrIds,
     * attrIds40, attrIds44, attrIds63, attrIds76 and dialogAttrIds. Only here are they at
     * positions 0 and 1.
     */
    public static final int[] attrIds47 = new int[] {
        2130969510,
        2130969513
    };
    /**
     * Differs from attrIds49 only at position 0. Positions 1 and 2 hold the same two values in
     * both arrays.
     */
    public static final int[] attrIds48 = new int[] {
        16843958,
        16844159,
        2130969263
    };
    public static final int[] attrIds49 = new int[] {
        16842804,
        16844159,
        2130969263
    };
    public static final int[] attrIds50 = new int[] {
        2130968761,
        2130969187
    };
    public static final int[] attrIds51 = new int[] {
        2130969395,
        2130969566,
        2130969667
    };
    public static final int[] attrIds52 = new int[] {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    public static final int[] attrIds53 = new int[] {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968590,
        2130968608,
        2130968610,
        2130968625,
        2130968877,
        2130969136,
        2130969137,
        2130969404,
        2130969518,
        2130969686
    };
    public static final int[] attrIds54 = new int[] {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969461,
        2130969563
    };
    /**
     * Holds six consecutive values, so a value's position is the value minus 2130969329. For
     * example, 2130969334 is at position 5.
     */
    public static final int[] attrIds55 = new int[] {
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334
    };
    public static final int[] attrIds56 = new int[] {
        2130968627,
        2130968958,
        2130969349,
        2130969351,
        2130969431,
        2130969700
    };
    public static final int[] attrIds57 = new int[] {
        2130969406,
        2130969409
    };
    public static final int[] attrIds58 = new int[] {
        2130968630,
        2130968915,
        2130969194,
        2130969335,
        2130969350,
        2130969524
    };
    public static final int[] attrIds59 = new int[] {
        2130968930,
        2130969195
    };
    public static final int[] attrIds60 = new int[] {
        2130969613,
        2130969614,
        2130969615
    };
    public static final int[] attrIds61 = new int[] {
        2130968660,
        2130968999,
        2130969160,
        2130969165,
        2130969166,
        2130969169,
        2130969181,
        2130969182,
        2130969183,
        2130969191,
        2130969321
    };
    public static final int[] attrIds62 = new int[] {
        2130969099,
        2130969322
    };
    public static final int[] attrIds63 = new int[] {
        16842964,
        16842973,
        16843039,
        2130968999,
        2130969099,
        2130969160,
        2130969162,
        2130969164,
        2130969165,
        2130969166,
        2130969167,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969180,
        2130969183,
        2130969321,
        2130969510,
        2130969513
    };
    public static final int[] attrIds64 = new int[] {
        2130968758,
        2130969612
    };
    public static final int[] attrIds65 = new int[] {
        2130968955,
        2130968956,
        2130968957,
        2130969262,
        2130969311,
        2130969318,
        2130969355,
        2130969400,
        2130969410,
        2130969687,
        2130969688,
        2130969689
    };
    public static final int[] attrIds66 = new int[] {
        16843126,
        16843465,
        2130969413
    };
    public static final int[] attrIds67 = new int[] {
        2130969552
    };
    public static final int[] attrIds68 = new int[] {
        16842972,
        16843551,
        2130969233,
        2130969350,
        2130969715
    };
    public static final int[] attrIds69 = new int[] {
        2130969306
    };
    public static final int[] attrIds70 = new int[] {
        2130969326,
        2130969712
    };
    public static final int[] attrIds71 = new int[] {
        2130969415,
        2130969421
    };
    public static final int[] attrIds72 = new int[] {
        16842948,
        16842987,
        16842993,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969196,
        2130969480,
        2130969539,
        2130969545
    };
    public static final int[] attrIds73 = new int[] {
        2130969156
    };
    public static final int[] attrIds74 = new int[] {
        2130968677
    };
    /**
     * Holds 17 values. 16843296, at position 2, is also the only entry of attrIds39.
     */
    public static final int[] toolbarAttrIds = new int[] {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968763,
        2130968869,
        2130968931,
        2130969094,
        2130969138,
        2130969193,
        2130969465,
        2130969466,
        2130969492,
        2130969493,
        2130969564,
        2130969573,
        2130969716
    };
    /**
     * Holds 10 values in two runs: 2130968896 to 2130968900, then 2130968902 to 2130968906. A
     * value's position is the value minus 2130968896 in the first run and minus 2130968897 in the
     * second, so 2130968906 is at position 9.
     */
    public static final int[] attrIds75 = new int[] {
        2130968896,
        2130968897,
        2130968898,
        2130968899,
        2130968900,
        2130968902,
        2130968903,
        2130968904,
        2130968905,
        2130968906
    };
    public static final int[] attrIds76 = new int[] {
        2130968884,
        2130968885,
        2130968886,
        2130968887,
        2130968888,
        2130968889,
        2130968890,
        2130969510,
        2130969513,
        2130969561,
        2130969562
    };
    public static final int[] attrIds77 = new int[] {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969097,
        2130969098,
        2130969189,
        2130969190,
        2130969649,
        2130969650,
        2130969651,
        2130969652,
        2130969653,
        2130969657,
        2130969658,
        2130969659,
        2130969663,
        2130969691,
        2130969692,
        2130969693,
        2130969695
    };
    public static final int[] attrIds78 = new int[] {
        2130969536,
        2130969537,
        2130969538
    };
    public static final int[] attrIds79 = new int[] {
        16843039,
        2130968609,
        2130968628,
        2130968657,
        2130968660,
        2130968661,
        2130968999,
        2130969312
    };
    public static final int[] attrIds80 = new int[] {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969446
    };
    public static final int[] attrIds81 = new int[] {
        16842960,
        2130968875
    };
    public static final int[] attrIds82 = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] attrIds83 = new int[] {
        16843161
    };
    public static final int[] attrIds84 = new int[] {
        2130968932
    };
    public static final int[] attrIds85 = new int[] {
        16843044,
        16843045,
        16843074,
        2130969526,
        2130969543,
        2130969577,
        2130969578,
        2130969582,
        2130969654,
        2130969655,
        2130969656,
        2130969690,
        2130969697,
        2130969698
    };
    public static final int[] attrIds86 = new int[] {
        2130969710
    };
    public static final int[] attrIds87 = new int[] {
        16842754,
        16842994,
        16843087
    };
    /**
     * Holds 26 values from 2130969585 to 2130969611, without 2130969608. Before that point,
     * position equals the value minus 2130969585. After it, position is one less, so 2130969611
     * sits at position 25.
     */
    public static final int[] attrIds88 = new int[] {
        2130969585,
        2130969586,
        2130969587,
        2130969588,
        2130969589,
        2130969590,
        2130969591,
        2130969592,
        2130969593,
        2130969594,
        2130969595,
        2130969596,
        2130969597,
        2130969598,
        2130969599,
        2130969600,
        2130969601,
        2130969602,
        2130969603,
        2130969604,
        2130969605,
        2130969606,
        2130969607,
        2130969609,
        2130969610,
        2130969611
    };
    public static final int[] attrIds89 = new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969077,
        2130969086,
        2130969616,
        2130969644
    };
    public static final int[] attrIds90 = new int[] {
        2130969642
    };
    /**
     * Holds 65 entries, so positions run from 0 to 64 and attrIndex88 (64) reaches exactly its
     * last slot. It shares 2130969510 and 2130969513 with viewAttrIds and others, here at
     * positions 55 and 56.
     */
    public static final int[] dialogAttrIds = new int[] {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968907,
        2130968908,
        2130968909,
        2130968910,
        2130968911,
        2130968912,
        2130969005,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969021,
        2130969022,
        2130969029,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969426,
        2130969427,
        2130969428,
        2130969429,
        2130969430,
        2130969440,
        2130969441,
        2130969442,
        2130969458,
        2130969459,
        2130969460,
        2130969510,
        2130969513,
        2130969547,
        2130969548,
        2130969549,
        2130969550,
        2130969551,
        2130969570,
        2130969571,
        2130969572
    };
    public static final int[] attrIds91 = new int[] {
        16842804,
        2130969011,
        2130969012
    };
    /**
     * Holds 30 values. 2130968878 through 2130968883, 2130969281, 2130969446, 2130969565 and
     * 2130969666 also appear in themeAttrIds, at different positions because each array holds
     * other values between them.
     */
    public static final int[] switchAttrIds = new int[] {
        16842927,
        16843072,
        2130968705,
        2130968771,
        2130968772,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968883,
        2130969281,
        2130969282,
        2130969313,
        2130969321,
        2130969393,
        2130969394,
        2130969446,
        2130969565,
        2130969567,
        2130969568,
        2130969666,
        2130969670,
        2130969671,
        2130969672,
        2130969673,
        2130969674,
        2130969675,
        2130969676,
        2130969677
    };
    public static final int[] attrIds92 = new int[] {
        16842804,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968660
    };
    /**
     * Holds 11 values. Each one also appears in attrIds8 and attrIds11, though in those arrays
     * 16843701 and 16843702 sit between 16843560 and 16843770.
     */
    public static final int[] attrIds93 = new int[] {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840
    };
    public static final int[] attrIds94 = new int[] {
        16842960,
        2130968650,
        2130968871,
        2130968872,
        2130968994,
        2130969195,
        2130969347,
        2130969431,
        2130969546,
        2130969699,
        2130969701
    };
    /**
     * The comma after the last value is allowed in a Java array initializer and adds no element,
     * so this array has length 5, not 6.
     */
    public static final int[] attrIds95 = new int[] {
        2130968875,
        2130969475,
        2130969476,
        2130969477,
        2130969478,
    };
    public static final int[] attrIds96 = new int[] {
        16842752,
        16842970,
        2130969417,
        2130969420,
        2130969646
    };
    public static final int[] attrIds97 = new int[] {
        16842964,
        2130968660,
        2130968661
    };
    /**
     * Its one value also opens attrIds8, attrIds9, attrIds11, attrIds32 and attrIds72, and is the
     * second entry of attrIds33.
     */
    public static final int[] attrIds98 = new int[] {
        16842948
    };
    /**
     * Holds three values, the last array in the class. 16842960 also appears in marginAttrIds and
     * attrIds81, both times at position 0. 16842994 also appears in paddingAttrIds and attrIds87.
     */
    public static final int[] attrIds99 = new int[] {
        16842960,
        16842994,
        16842995
    };
}
