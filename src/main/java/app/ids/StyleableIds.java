/*
 * Exposes integer index constants and int arrays under names that begin with styleable, all as
 * static fields of one final class. Every field is declared without an initializer and gets its
 * value exactly once in the single static block. The JVM runs that block once, when the class is
 * first initialized, for example on the first read of any of these fields. No assignment reads
 * another field, so the order of the block carries no dependency and values only flow outward to
 * callers. The class checks neither the range nor the uniqueness of the index values, nor the
 * length or contents of the arrays.
 */
package app.ids;

/**
 * Container for styleable resource IDs.
 */
public final class StyleableIds {

	/**
	 * Because this is a blank final with no initializer, it is not a compile-time constant.
	 * Callers therefore read it from this class at run time and see the value the static block
	 * assigns, rather than a copy built into their own bytecode.
	 */
	public static final int styleableIndexA;
	public static final int styleableIndexB;
	public static final int styleableIndexC;
	public static final int styleableIndexD;
	public static final int styleableIndexE;
	public static final int styleableIndexF;
	public static final int styleableIndexG;
	/**
	 * The bare capital series skips H: only the digit-suffixed H1 to H4 exist, so no plain
	 * styleableIndexH can be read.
	 */
	public static final int styleableIndexI;
	public static final int styleableIndexJ;
	public static final int styleableIndexK;
	public static final int styleableIndexL;
	public static final int styleableIndexM;
	public static final int styleableIndexN;
	public static final int styleableIndexO;
	public static final int styleableIndexP;
	public static final int styleableIndexQ;
	public static final int styleableIndexR;
	public static final int styleableIndexS;
	public static final int styleableIndexT;
	public static final int styleableIndexU;
	public static final int styleableIndexV;
	public static final int styleableIndexW;
	public static final int styleableIndexX;
	public static final int styleableIndexY;
	public static final int styleableIndexZ;
	/**
	 * The digit is part of the name, so styleableIndexa0 (18) and styleableIndexa2 (0) are
	 * separate fields with unrelated values. Bare and suffixed letters are interleaved in this
	 * declaration list.
	 */
	public static final int styleableIndexa0;
	public static final int styleableIndexb;
	public static final int styleableIndexc;
	public static final int styleableIndexd;
	public static final int styleableIndexe;
	public static final int styleableIndexf;
	public static final int styleableIndexg;
	public static final int styleableIndexh;
	public static final int styleableIndexi;
	public static final int styleableIndexj0;
	public static final int styleableIndexk;
	public static final int styleableIndexl;
	public static final int styleableIndexm0;
	public static final int styleableIndexn;
	public static final int styleableIndexo;
	public static final int styleableIndexp;
	public static final int styleableIndexq;
	public static final int styleableIndexr;
	public static final int styleableIndexs;
	public static final int styleableIndext;
	public static final int styleableIndexu0;
	public static final int styleableIndexv;
	public static final int styleableIndexw;
	public static final int styleableIndexx;
	public static final int styleableIndexy;
	public static final int styleableIndexz;
	/**
	 * Among the suffixed fields, the 4 series gives a4 to z4 the values 0 to 25 and A4 to Z4 the
	 * values 26 to 51, so the lower-case letters come first by value even though the capitals are
	 * declared first; a5 to h5 then continue at 54 to 61.
	 */
	public static final int styleableIndexA0;
	public static final int styleableIndexA1;
	public static final int styleableIndexA2;
	public static final int styleableIndexA3;
	public static final int styleableIndexA4;
	public static final int styleableIndexB0;
	public static final int styleableIndexB1;
	public static final int styleableIndexB2;
	public static final int styleableIndexB3;
	public static final int styleableIndexB4;
	public static final int styleableIndexC0;
	public static final int styleableIndexC1;
	public static final int styleableIndexC2;
	public static final int styleableIndexC3;
	public static final int styleableIndexC4;
	public static final int styleableIndexD0;
	public static final int styleableIndexD1;
	public static final int styleableIndexD2;
	public static final int styleableIndexD3;
	public static final int styleableIndexD4;
	/**
	 * The suffixed series have gaps: there is no E0, F1, H0, J3, K0 or L2 field. A name that fits
	 * the pattern may not exist, and code referring to it will not compile.
	 */
	public static final int styleableIndexE1;
	public static final int styleableIndexE2;
	public static final int styleableIndexE3;
	public static final int styleableIndexE4;
	public static final int styleableIndexF0;
	public static final int styleableIndexF2;
	public static final int styleableIndexF3;
	public static final int styleableIndexF4;
	public static final int styleableIndexG0;
	public static final int styleableIndexG1;
	public static final int styleableIndexG2;
	public static final int styleableIndexG3;
	public static final int styleableIndexG4;
	public static final int styleableIndexH1;
	public static final int styleableIndexH2;
	public static final int styleableIndexH3;
	public static final int styleableIndexH4;
	public static final int styleableIndexI0;
	public static final int styleableIndexI1;
	public static final int styleableIndexI2;
	public static final int styleableIndexI3;
	public static final int styleableIndexI4;
	public static final int styleableIndexJ0;
	public static final int styleableIndexJ1;
	public static final int styleableIndexJ2;
	public static final int styleableIndexJ4;
	public static final int styleableIndexK1;
	public static final int styleableIndexK2;
	public static final int styleableIndexK3;
	public static final int styleableIndexK4;
	public static final int styleableIndexL0;
	public static final int styleableIndexL1;
	public static final int styleableIndexL3;
	public static final int styleableIndexL4;
	public static final int styleableIndexM0;
	public static final int styleableIndexM1;
	public static final int styleableIndexM2;
	public static final int styleableIndexM3;
	public static final int styleableIndexM4;
	public static final int styleableIndexN0;
	public static final int styleableIndexN1;
	public static final int styleableIndexN3;
	public static final int styleableIndexN4;
	public static final int styleableIndexO0;
	public static final int styleableIndexO2;
	public static final int styleableIndexO3;
	public static final int styleableIndexO4;
	public static final int styleableIndexP0;
	public static final int styleableIndexP1;
	public static final int styleableIndexP3;
	public static final int styleableIndexP4;
	public static final int styleableIndexQ0;
	public static final int styleableIndexQ1;
	public static final int styleableIndexQ2;
	public static final int styleableIndexQ3;
	public static final int styleableIndexQ4;
	public static final int styleableIndexR0;
	public static final int styleableIndexR1;
	public static final int styleableIndexR2;
	public static final int styleableIndexR3;
	public static final int styleableIndexR4;
	public static final int styleableIndexS0;
	public static final int styleableIndexS1;
	public static final int styleableIndexS2;
	public static final int styleableIndexS3;
	public static final int styleableIndexS4;
	public static final int styleableIndexT0;
	public static final int styleableIndexT1;
	public static final int styleableIndexT2;
	public static final int styleableIndexT3;
	public static final int styleableIndexT4;
	public static final int styleableIndexU0;
	public static final int styleableIndexU1;
	public static final int styleableIndexU2;
	public static final int styleableIndexU3;
	public static final int styleableIndexU4;
	public static final int styleableIndexV0;
	public static final int styleableIndexV1;
	public static final int styleableIndexV2;
	public static final int styleableIndexV3;
	public static final int styleableIndexV4;
	public static final int styleableIndexW0;
	public static final int styleableIndexW1;
	public static final int styleableIndexW2;
	public static final int styleableIndexW3;
	public static final int styleableIndexW4;
	public static final int styleableIndexX0;
	public static final int styleableIndexX1;
	public static final int styleableIndexX2;
	public static final int styleableIndexX4;
	public static final int styleableIndexY0;
	public static final int styleableIndexY1;
	public static final int styleableIndexY2;
	public static final int styleableIndexY3;
	public static final int styleableIndexY4;
	public static final int styleableIndexZ0;
	public static final int styleableIndexZ2;
	public static final int styleableIndexZ4;
	/**
	 * The lower-case suffixed fields have gaps of their own. For example, a1, a3, c1 and c2 are
	 * not declared, while a0, a2, a4, a5, c0 and c3 to c5 are.
	 */
	public static final int styleableIndexa2;
	public static final int styleableIndexa4;
	public static final int styleableIndexa5;
	public static final int styleableIndexb0;
	public static final int styleableIndexb1;
	public static final int styleableIndexb2;
	public static final int styleableIndexb3;
	public static final int styleableIndexb4;
	public static final int styleableIndexb5;
	public static final int styleableIndexc0;
	public static final int styleableIndexc3;
	public static final int styleableIndexc4;
	public static final int styleableIndexc5;
	public static final int styleableIndexd0;
	public static final int styleableIndexd1;
	public static final int styleableIndexd2;
	public static final int styleableIndexd3;
	public static final int styleableIndexd4;
	public static final int styleableIndexd5;
	public static final int styleableIndexe0;
	public static final int styleableIndexe1;
	public static final int styleableIndexe2;
	public static final int styleableIndexe3;
	public static final int styleableIndexe4;
	public static final int styleableIndexe5;
	public static final int styleableIndexf0;
	public static final int styleableIndexf3;
	public static final int styleableIndexf4;
	public static final int styleableIndexf5;
	public static final int styleableIndexg0;
	public static final int styleableIndexg1;
	public static final int styleableIndexg2;
	public static final int styleableIndexg3;
	public static final int styleableIndexg4;
	public static final int styleableIndexg5;
	public static final int styleableIndexh0;
	public static final int styleableIndexh1;
	public static final int styleableIndexh2;
	public static final int styleableIndexh3;
	public static final int styleableIndexh4;
	public static final int styleableIndexh5;
	public static final int styleableIndexi0;
	public static final int styleableIndexi1;
	public static final int styleableIndexi3;
	public static final int styleableIndexi4;
	public static final int styleableIndexj2;
	public static final int styleableIndexj4;
	public static final int styleableIndexj5;
	public static final int styleableIndexk0;
	public static final int styleableIndexk1;
	public static final int styleableIndexk2;
	public static final int styleableIndexk3;
	public static final int styleableIndexk4;
	public static final int styleableIndexk5;
	public static final int styleableIndexl0;
	public static final int styleableIndexl3;
	public static final int styleableIndexl4;
	public static final int styleableIndexl5;
	public static final int styleableIndexm1;
	public static final int styleableIndexm2;
	public static final int styleableIndexm3;
	public static final int styleableIndexm4;
	public static final int styleableIndexn0;
	public static final int styleableIndexn1;
	public static final int styleableIndexn2;
	public static final int styleableIndexn3;
	public static final int styleableIndexn4;
	public static final int styleableIndexo0;
	public static final int styleableIndexo1;
	public static final int styleableIndexo2;
	public static final int styleableIndexo3;
	public static final int styleableIndexo4;
	public static final int styleableIndexp0;
	public static final int styleableIndexp1;
	public static final int styleableIndexp3;
	public static final int styleableIndexp4;
	public static final int styleableIndexq0;
	public static final int styleableIndexq1;
	public static final int styleableIndexq2;
	public static final int styleableIndexq3;
	public static final int styleableIndexq4;
	public static final int styleableIndexr0;
	public static final int styleableIndexr1;
	public static final int styleableIndexr2;
	public static final int styleableIndexr3;
	public static final int styleableIndexr4;
	public static final int styleableIndexs0;
	public static final int styleableIndexs1;
	public static final int styleableIndexs2;
	public static final int styleableIndexs3;
	public static final int styleableIndexs4;
	public static final int styleableIndext0;
	public static final int styleableIndext1;
	public static final int styleableIndext2;
	public static final int styleableIndext3;
	public static final int styleableIndext4;
	public static final int styleableIndexu1;
	public static final int styleableIndexu2;
	public static final int styleableIndexu3;
	public static final int styleableIndexu4;
	public static final int styleableIndexv0;
	public static final int styleableIndexv1;
	public static final int styleableIndexv2;
	public static final int styleableIndexv3;
	public static final int styleableIndexv4;
	public static final int styleableIndexw1;
	public static final int styleableIndexw2;
	public static final int styleableIndexw3;
	public static final int styleableIndexw4;
	public static final int styleableIndexx0;
	public static final int styleableIndexx1;
	public static final int styleableIndexx2;
	public static final int styleableIndexx3;
	public static final int styleableIndexx4;
	public static final int styleableIndexy0;
	public static final int styleableIndexy1;
	public static final int styleableIndexy2;
	public static final int styleableIndexy3;
	public static final int styleableIndexy4;
	/**
	 * This is the last index field. The z suffixes 0, 1, 2 and 3 hold 2, 13, 9 and 15, so a
	 * field's value follows its own series and not its place in this list.
	 */
	public static final int styleableIndexz0;
	public static final int styleableIndexz1;
	public static final int styleableIndexz2;
	public static final int styleableIndexz3;
	public static final int styleableIndexz4;

	/**
	 * Only the array reference is final. Any code can still overwrite the elements of each array,
	 * and such a write is seen by every other reader of the same field for the life of the class.
	 */
	public static final int[] styleableAttrsA;
	public static final int[] styleableAttrsJ;
	public static final int[] styleableAttrsM;
	public static final int[] styleableAttrsU;
	/**
	 * This is the second-longest array, with 41 entries, so positions 0 to 40 are valid here and
	 * position 41 or higher throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] styleableAttrsH;
	public static final int[] styleableAttrsW0;
	public static final int[] styleableAttrsE0;
	public static final int[] styleableAttrsH0;
	public static final int[] styleableAttrsK0;
	public static final int[] styleableAttrsA1;
	public static final int[] styleableAttrsC1;
	public static final int[] styleableAttrsF1;
	public static final int[] styleableAttrsJ1;
	public static final int[] styleableAttrsL1;
	public static final int[] styleableAttrsF1b;
	public static final int[] styleableAttrsO1;
	/**
	 * This field and styleableAttrsC2 are built from identical contents, but the static block
	 * creates two separate array objects. So styleableAttrsZ1 == styleableAttrsC2 is false while
	 * Arrays.equals returns true, and writing to one leaves the other unchanged.
	 */
	public static final int[] styleableAttrsZ1;
	public static final int[] styleableAttrsC2;
	public static final int[] styleableAttrsF2;
	/**
	 * This field and styleableAttrsL2 share two trailing values, but styleableAttrsL2 has one
	 * extra entry in front. As a result the same value sits one position later there than here.
	 */
	public static final int[] styleableAttrsI2;
	public static final int[] styleableAttrsL2;
	public static final int[] styleableAttrsP2;
	public static final int[] styleableAttrsL2b;
	public static final int[] styleableAttrsN2;
	public static final int[] styleableAttrsP2b;
	public static final int[] styleableAttrsA3;
	public static final int[] styleableAttrsJ3;
	public static final int[] styleableAttrsJ3b;
	public static final int[] styleableAttrsX3;
	/**
	 * This is the longest array, with 62 entries.
	 */
	public static final int[] styleableAttrsZ3;
	public static final int[] styleableAttrsI5;

	static {
		// Assignments are grouped by letter rather than in declaration order. Java accepts any
		// order as long as each blank final is assigned exactly once before the block ends; a
		// missing or second assignment is a compile error.
		styleableIndexA = 5;
		styleableIndexA0 = 3;
		styleableIndexA1 = 14;
		styleableIndexA2 = 10;
		styleableIndexA3 = 16;
		styleableIndexA4 = 26;
		styleableIndexB = 6;
		styleableIndexB0 = 4;
		styleableIndexB1 = 15;
		styleableIndexB2 = 11;
		styleableIndexB3 = 17;
		styleableIndexB4 = 27;
		styleableIndexC = 7;
		styleableIndexC0 = 5;
		styleableIndexC1 = 16;
		styleableIndexC2 = 12;
		styleableIndexC3 = 18;
		styleableIndexC4 = 28;
		styleableIndexD = 8;
		styleableIndexD0 = 6;
		styleableIndexD1 = 19;
		styleableIndexD2 = 13;
		// Both styleableIndexD1 and styleableIndexD3 hold 19, just as E1 and E3 both hold 20.
		// Duplicate values are legal, and nothing here tells such fields apart by value.
		styleableIndexD3 = 19;
		styleableIndexD4 = 29;
		styleableIndexE = 9;
		styleableIndexE1 = 20;
		styleableIndexE2 = 14;
		styleableIndexE3 = 20;
		styleableIndexE4 = 30;
		styleableIndexF = 10;
		styleableIndexF0 = 0;
		styleableIndexF2 = 15;
		styleableIndexF3 = 21;
		styleableIndexF4 = 31;
		styleableIndexG = 11;
		styleableIndexG0 = 1;
		// G0 and G1 both hold 1. Equal values across different suffixes recur throughout the
		// block.
		styleableIndexG1 = 1;
		styleableIndexG2 = 16;
		styleableIndexG3 = 22;
		styleableIndexG4 = 32;
		styleableIndexH1 = 2;
		styleableIndexH2 = 17;
		styleableIndexH3 = 23;
		styleableIndexH4 = 33;
		styleableIndexI = 0;
		styleableIndexI0 = 0;
		styleableIndexI1 = 3;
		styleableIndexI2 = 18;
		styleableIndexI3 = 24;
		styleableIndexI4 = 34;
		styleableIndexJ = 1;
		styleableIndexJ0 = 1;
		styleableIndexJ1 = 4;
		styleableIndexJ2 = 19;
		styleableIndexJ4 = 35;
		styleableIndexK = 2;
		styleableIndexK1 = 5;
		styleableIndexK2 = 20;
		styleableIndexK3 = 0;
		styleableIndexK4 = 36;
		styleableIndexL = 3;
		styleableIndexL0 = 0;
		styleableIndexL1 = 6;
		styleableIndexL3 = 1;
		styleableIndexL4 = 37;
		styleableIndexM = 4;
		styleableIndexM0 = 1;
		styleableIndexM1 = 7;
		styleableIndexM2 = 0;
		styleableIndexM3 = 2;
		styleableIndexM4 = 38;
		styleableIndexN = 5;
		styleableIndexN0 = 2;
		styleableIndexN1 = 8;
		styleableIndexN3 = 3;
		styleableIndexN4 = 39;
		styleableIndexO = 6;
		styleableIndexO0 = 3;
		styleableIndexO2 = 0;
		styleableIndexO3 = 4;
		styleableIndexO4 = 40;
		styleableIndexP = 7;
		styleableIndexP0 = 4;
		styleableIndexP1 = 0;
		styleableIndexP3 = 5;
		styleableIndexP4 = 41;
		styleableIndexQ = 8;
		styleableIndexQ0 = 5;
		styleableIndexQ1 = 1;
		styleableIndexQ2 = 0;
		styleableIndexQ3 = 6;
		styleableIndexQ4 = 42;
		styleableIndexR = 9;
		styleableIndexR0 = 6;
		styleableIndexR1 = 2;
		styleableIndexR2 = 1;
		styleableIndexR3 = 7;
		styleableIndexR4 = 43;
		styleableIndexS = 10;
		styleableIndexS0 = 7;
		styleableIndexS1 = 3;
		styleableIndexS2 = 2;
		styleableIndexS3 = 8;
		styleableIndexS4 = 44;
		styleableIndexT = 11;
		styleableIndexT0 = 8;
		styleableIndexT1 = 4;
		styleableIndexT2 = 3;
		styleableIndexT3 = 9;
		styleableIndexT4 = 45;
		styleableIndexU = 12;
		styleableIndexU0 = 9;
		styleableIndexU1 = 5;
		styleableIndexU2 = 4;
		styleableIndexU3 = 10;
		styleableIndexU4 = 46;
		styleableIndexV = 13;
		styleableIndexV0 = 10;
		styleableIndexV1 = 6;
		styleableIndexV2 = 5;
		// The 3 series steps 9, 10, 12, 14 across T3, U3, V3 and W3. Values within a series need
		// not be consecutive, so a value cannot be inferred from its neighbours.
		styleableIndexV3 = 12;
		styleableIndexV4 = 47;
		styleableIndexW = 14;
		styleableIndexW0 = 11;
		styleableIndexW1 = 7;
		styleableIndexW2 = 6;
		styleableIndexW3 = 14;
		styleableIndexW4 = 48;
		styleableIndexX = 15;
		styleableIndexX0 = 12;
		styleableIndexX1 = 8;
		styleableIndexX2 = 7;
		styleableIndexX4 = 49;
		styleableIndexY = 16;
		styleableIndexY0 = 15;
		styleableIndexY1 = 9;
		styleableIndexY2 = 8;
		styleableIndexY3 = 0;
		styleableIndexY4 = 50;
		styleableIndexZ = 17;
		styleableIndexZ0 = 16;
		styleableIndexZ2 = 9;
		styleableIndexZ4 = 51;
		styleableIndexa0 = 18;
		styleableIndexa2 = 0;
		styleableIndexa4 = 0;
		// These are the highest values of any index field: a5 to h5 hold 54 to 61. Only
		// styleableAttrsZ3, with 62 entries, is long enough to have positions that large.
		styleableIndexa5 = 54;
		styleableIndexb = 0;
		styleableIndexb0 = 19;
		styleableIndexb1 = 0;
		styleableIndexb2 = 1;
		styleableIndexb3 = 0;
		styleableIndexb4 = 1;
		styleableIndexb5 = 55;
		styleableIndexc = 1;
		styleableIndexc0 = 20;
		styleableIndexc3 = 1;
		styleableIndexc4 = 2;
		styleableIndexc5 = 56;
		styleableIndexd = 2;
		styleableIndexd0 = 21;
		styleableIndexd1 = 0;
		styleableIndexd2 = 0;
		styleableIndexd3 = 2;
		styleableIndexd4 = 3;
		styleableIndexd5 = 57;
		styleableIndexe = 3;
		styleableIndexe0 = 22;
		styleableIndexe1 = 1;
		styleableIndexe2 = 1;
		styleableIndexe3 = 3;
		styleableIndexe4 = 4;
		styleableIndexe5 = 58;
		styleableIndexf = 4;
		styleableIndexf0 = 23;
		styleableIndexf3 = 4;
		styleableIndexf4 = 5;
		styleableIndexf5 = 59;
		styleableIndexg = 5;
		styleableIndexg0 = 24;
		styleableIndexg1 = 0;
		styleableIndexg2 = 0;
		styleableIndexg3 = 5;
		styleableIndexg4 = 6;
		styleableIndexg5 = 60;
		styleableIndexh = 6;
		styleableIndexh0 = 25;
		styleableIndexh1 = 1;
		styleableIndexh2 = 1;
		styleableIndexh3 = 6;
		styleableIndexh4 = 7;
		styleableIndexh5 = 61;
		styleableIndexi = 7;
		styleableIndexi0 = 26;
		styleableIndexi1 = 2;
		styleableIndexi3 = 7;
		styleableIndexi4 = 8;
		styleableIndexj0 = 27;
		styleableIndexj2 = 0;
		styleableIndexj4 = 9;
		// j5, k5 and l5 hold 0, 1 and 2, far from the 54 to 61 of a5 to h5. A shared suffix
		// therefore does not mean one continuous numeric run.
		styleableIndexj5 = 0;
		styleableIndexk = 0;
		styleableIndexk0 = 28;
		styleableIndexk1 = 0;
		styleableIndexk2 = 1;
		styleableIndexk3 = 0;
		styleableIndexk4 = 10;
		styleableIndexk5 = 1;
		styleableIndexl = 1;
		styleableIndexl0 = 29;
		styleableIndexl3 = 1;
		styleableIndexl4 = 11;
		styleableIndexl5 = 2;
		styleableIndexm0 = 30;
		styleableIndexm1 = 0;
		styleableIndexm2 = 0;
		styleableIndexm3 = 2;
		styleableIndexm4 = 12;
		styleableIndexn = 0;
		styleableIndexn0 = 31;
		styleableIndexn1 = 1;
		styleableIndexn2 = 1;
		styleableIndexn3 = 3;
		styleableIndexn4 = 13;
		styleableIndexo = 1;
		styleableIndexo0 = 32;
		styleableIndexo1 = 2;
		styleableIndexo2 = 2;
		styleableIndexo3 = 4;
		styleableIndexo4 = 14;
		styleableIndexp = 2;
		styleableIndexp0 = 33;
		styleableIndexp1 = 3;
		styleableIndexp3 = 5;
		styleableIndexp4 = 15;
		styleableIndexq = 3;
		styleableIndexq0 = 34;
		styleableIndexq1 = 4;
		styleableIndexq2 = 0;
		styleableIndexq3 = 6;
		styleableIndexq4 = 16;
		styleableIndexr = 4;
		styleableIndexr0 = 35;
		styleableIndexr1 = 5;
		styleableIndexr2 = 1;
		styleableIndexr3 = 7;
		styleableIndexr4 = 17;
		styleableIndexs = 5;
		styleableIndexs0 = 36;
		styleableIndexs1 = 6;
		styleableIndexs2 = 2;
		styleableIndexs3 = 8;
		styleableIndexs4 = 18;
		styleableIndext = 6;
		// No field whose name ends in 0 holds 37: the 0 series goes from styleableIndexs0 at 36
		// straight to this 38.
		styleableIndext0 = 38;
		styleableIndext1 = 7;
		styleableIndext2 = 3;
		styleableIndext3 = 9;
		styleableIndext4 = 19;
		styleableIndexu0 = 39;
		styleableIndexu1 = 8;
		styleableIndexu2 = 4;
		styleableIndexu3 = 10;
		styleableIndexu4 = 20;
		styleableIndexv = 0;
		styleableIndexv0 = 40;
		styleableIndexv1 = 9;
		styleableIndexv2 = 5;
		styleableIndexv3 = 11;
		styleableIndexv4 = 21;
		styleableIndexw = 1;
		styleableIndexw1 = 10;
		styleableIndexw2 = 6;
		styleableIndexw3 = 12;
		styleableIndexw4 = 22;
		styleableIndexx = 2;
		styleableIndexx0 = 0;
		styleableIndexx1 = 11;
		styleableIndexx2 = 7;
		styleableIndexx3 = 13;
		styleableIndexx4 = 23;
		styleableIndexy = 3;
		styleableIndexy0 = 1;
		styleableIndexy1 = 12;
		styleableIndexy2 = 8;
		styleableIndexy3 = 14;
		styleableIndexy4 = 24;
		styleableIndexz = 4;
		styleableIndexz0 = 2;
		styleableIndexz1 = 13;
		styleableIndexz2 = 9;
		styleableIndexz3 = 15;
		styleableIndexz4 = 25;

		// Every array in this block lists its values in strictly ascending order, with the
		// eight-digit values before the ten-digit ones. All values stay below the int limit of
		// 2147483647, the largest being 2130969653. Inserting a value anywhere but at the end
		// shifts every later position up by one.
		styleableAttrsA = new int[] {
				16842964, 16843919, 16844096, 2130968894, 2130968914, 2130969112, 2130969113, 2130969470
		};

		styleableAttrsJ = new int[] {
				2130969110, 2130969111
		};

		styleableAttrsM = new int[] {
				2130968640, 2130968650, 2130968652, 2130968992, 2130969159, 2130969279, 2130969629
		};

		// 2130969428 and 2130969431 are the last two entries here, at positions 11 and 12. The
		// same pair also appears in styleableAttrsH, styleableAttrsK0, styleableAttrsL1,
		// styleableAttrsF2 and styleableAttrsZ3, at different positions in each array.
		styleableAttrsU = new int[] {
				16843840, 2130968648, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968665,
				2130968666, 2130968667, 2130968972, 2130969428, 2130969431
		};

		// 41 entries; six eight-digit values come first, followed by 35 ten-digit values.
		styleableAttrsH = new int[] {
				16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968720, 2130968721, 2130968722,
				2130968723, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968732,
				2130968733, 2130968734, 2130968735, 2130968740, 2130968741, 2130968742, 2130968744, 2130968752,
				2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968905, 2130968982,
				2130968995, 2130968999, 2130969376, 2130969428, 2130969431, 2130969436, 2130969545, 2130969549
		};

		styleableAttrsW0 = new int[] {
				2130968719, 2130968736, 2130968737, 2130968738, 2130969425, 2130969442, 2130969443
		};

		styleableAttrsE0 = new int[] {
				2130969054, 2130969055
		};

		styleableAttrsH0 = new int[] {
				2130968657, 2130968658
		};

		// 17 entries, so positions 0 to 16 are valid. Its first value also opens styleableAttrsZ3.
		styleableAttrsK0 = new int[] {
				16842766, 2130968648, 2130968649, 2130968668, 2130968894, 2130968905, 2130968929, 2130968930,
				2130968982, 2130968993, 2130969161, 2130969345, 2130969376, 2130969428, 2130969431, 2130969436,
				2130969622
		};

		styleableAttrsA1 = new int[] {
				2130968657
		};

		styleableAttrsC1 = new int[] {
				2130969030, 2130969116
		};

		styleableAttrsF1 = new int[] {
				16843017, 16843264, 2130968969
		};

		// This array has a single entry, so only position 0 is valid. The same holds for
		// styleableAttrsA1, styleableAttrsL2b, styleableAttrsN2 and styleableAttrsX3.
		styleableAttrsJ1 = new int[] {
				16843296
		};

		styleableAttrsL1 = new int[] {
				16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649, 2130968818,
				2130968894, 2130968994, 2130968996, 2130968997, 2130968998, 2130969000, 2130969001, 2130969376,
				2130969428, 2130969431, 2130969473, 2130969474
		};

		styleableAttrsF1b = new int[] {
				16843277, 2130968845, 2130968846, 2130968847, 2130968848, 2130969351, 2130969651, 2130969652,
				2130969653
		};

		styleableAttrsO1 = new int[] {
				16843191, 16843192, 16843193, 16843194, 2130969014, 2130969023, 2130969024, 2130969031,
				2130969032, 2130969036
		};

		// These contents repeat exactly in styleableAttrsC2, but each new int[] expression gives
		// that field its own array.
		styleableAttrsZ1 = new int[] {
				2130968698, 2130969623
		};

		styleableAttrsC2 = new int[] {
				2130968698, 2130969623
		};

		styleableAttrsF2 = new int[] {
				2130969428, 2130969431
		};

		// 16844159 is at position 0 here but at position 1 in styleableAttrsL2, which puts
		// 16842804 in front. A position that is valid for one of these arrays does not carry over
		// to the other.
		styleableAttrsI2 = new int[] {
				16844159, 2130969115
		};

		styleableAttrsL2 = new int[] {
				16842804, 16844159, 2130969115
		};

		styleableAttrsP2 = new int[] {
				16842964, 16842973, 16843039, 2130968894, 2130968976, 2130969013, 2130969015, 2130969017,
				2130969018, 2130969019, 2130969020, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
				2130969028, 2130969029, 2130969033, 2130969036, 2130969184
		};

		styleableAttrsL2b = new int[] {
				2130969010
		};

		styleableAttrsN2 = new int[] {
				2130968664
		};

		styleableAttrsP2b = new int[] {
				2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968819, 2130968820, 2130968821,
				2130968822, 2130968823
		};

		styleableAttrsA3 = new int[] {
				16843039, 2130968608, 2130968624, 2130968645, 2130968648, 2130968649, 2130968894, 2130969157
		};

		// The values run consecutively from 2130969490 to 2130969511 at positions 0 to 21, then
		// skip 2130969512 and resume at 2130969513 in position 22. From there on, a position is
		// one less than the value's offset from the first entry.
		styleableAttrsJ3 = new int[] {
				2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497,
				2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505,
				2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969513, 2130969514,
				2130969515
		};

		// 16 entries: twelve eight-digit values at positions 0 to 11, followed by four ten-digit
		// values at positions 12 to 15.
		styleableAttrsJ3b = new int[] {
				16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
				16843108, 16843692, 16844165, 2130968959, 2130968967, 2130969520, 2130969548
		};

		styleableAttrsX3 = new int[] {
				2130969546
		};

		// This is the largest array, with 62 entries. Positions 41 to 61 exist only here, since
		// the next longest array, styleableAttrsH, stops at position 40. Position 61 matches
		// styleableIndexh5, the largest value any index field holds.
		styleableAttrsZ3 = new int[] {
				16842766, 16842906, 16843088, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678,
				2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968826, 2130968827,
				2130968828, 2130968829, 2130968830, 2130968831, 2130968897, 2130968898, 2130968899, 2130968900,
				2130968901, 2130968902, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911,
				2130968912, 2130968978, 2130968979, 2130968980, 2130968981, 2130968985, 2130968986, 2130968988,
				2130968989, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969333, 2130969334,
				2130969335, 2130969341, 2130969342, 2130969343, 2130969428, 2130969431, 2130969458, 2130969459,
				2130969460, 2130969461, 2130969462, 2130969482, 2130969483, 2130969484
		};

		// Its first value, 16842804, is also the first entry of styleableAttrsH and
		// styleableAttrsL2.
		styleableAttrsI5 = new int[] {
				16842804, 2130968903, 2130968904
		};
	}
}
