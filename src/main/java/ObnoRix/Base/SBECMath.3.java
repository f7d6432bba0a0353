package ObnoRix.Base;

/**
 * Elliptic curve point arithmetic over a prime field (ecpFp...) and a binary field (ecpf2m...). An
 * X of Length 0 stands for the point at infinity. Only X is checked or set for it, and Y is left
 * as it is.
 */
public final class SBECMath {
	
	
	/**
	 * Order is used here as the field modulus. Each helper delivers its result through a one-slot
	 * array, so every local is read back from r[0] before it is used again.
	 */
	public static final boolean ecpFpPointOnCurve(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Order, int precision) { 
		// x3 + ax + b = y2       
		TLInt[] v = new TLInt[1];
		SBMath.lCreate(v);
		TLInt vtemp1 = v[0];
		
		TLInt[] v2 = new TLInt[1];
		SBMath.lCreate(v2);
		TLInt vtemp2 = v2[0];
		
		TLInt[] v3 = new TLInt[1];
		SBMath.lCreate(v3);
		TLInt vX = v3[0];
		
		TLInt[] v4 = new TLInt[1];
		SBMath.lCreate(v4);
		TLInt vY = v4[0];
		 
		try {
			 TLInt[] r = new TLInt[1];
			 r[0] = vX;

			 fpSqr(X, Order, vtemp2, vtemp1, r, precision);
  
			 vX = r[0];
			 r[0] = vY;

			 fpMul(vX, X, Order, vtemp2, vtemp1, r, precision); // calculate x3
  
			 vY = r[0];
			 r[0] = vX;

			 // vX held x^2, which is no longer needed once x^3 is in vY, so it is reused for ax.
			 fpMul(X, A, Order, vtemp2, vtemp1, r, precision);        // calculate ax

			 vX = r[0];
			 r[0] = vX;

			 SBECMath.fpAdd(vX, vY, Order, r);

			 vX = r[0];
			 r[0] = vX;

			 SBECMath.fpAdd(vX, B, Order, r);                   // calculate x3 + ax + b

			 vX = r[0];
			 r[0] = vY;

			 fpSqr(Y, Order, vtemp2, vtemp1, r, precision); // calculate y2

			 vY = r[0];

			 return fpCmp(vX, vY, Order) == 0;
		}
		finally {
			SBMath.lDestroy(v);
			SBMath.lDestroy(v2);
			SBMath.lDestroy(new TLInt[]{vX});
			SBMath.lDestroy(new TLInt[]{vY});
		}
	}

	/**
	 * In characteristic 2 subtraction equals addition, so X1 + X2 and Y1 + Y2 serve as the
	 * differences in the slope formula.
	 */
	public static final void ecpf2mPAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt A, TLInt B, TLInt P, TLInt[] pResultX, TLInt[] pResultY, int dummy) {
		// lambda = (Y2 - Y1) / (X2 - X1)
		// Xout = lambda^2 + lambda + X1 + X2 + A
		// Yout = lambda * (X1 + Xout) + Xout + Y1
  
		
		if (X2.Length == 0) 
		{
			SBMath.lCopy(pResultX, X1);
			SBMath.lCopy(pResultY, Y1);
			return;
		}

		if (X1.Length == 0) 
		{
			SBMath.lCopy(pResultX, X2);
			SBMath.lCopy(pResultY, Y2);
			return;
		}

		TLInt[] u = new TLInt[1];
		SBMath.lCreate(u);
		TLInt u0 = u[0];
		
		TLInt[] v = new TLInt[1];
		SBMath.lCreate(v);
		TLInt vu = v[0];
		
		TLInt[] l = new TLInt[1];
		SBMath.lCreate(l);
		TLInt lambda = l[0];
		
		TLInt[] ls = new TLInt[1];
		SBMath.lCreate(ls);
		TLInt lambda_squared = ls[0];
		
		 if (f2mPCmp(X1, X2, P) != 0) 
		 {
			 TLInt[] r = new TLInt[1];
			 r[0] = u0;

			 f2mPAdd(X1, X2, P, r);  // u = (X1 + X2)

			 u0 = r[0];
			 r[0] = vu;

			 f2mPAdd(Y1, Y2, P, r);  // v = (Y1 + Y2)

			 vu = r[0];
			 r[0] = lambda;

			 f2mPDiv(vu, u0, P, r);  // lambda = v / u

			 lambda = r[0];
			 r[0] = pResultX[0];

			 f2mPSqr(lambda, P, r, dummy);  // Xout = lambda^2

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 f2mPAdd(pResultX[0], lambda, P, r); // Xout += lambda

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 f2mPAdd(pResultX[0], u0, P, r); // Xout += X1 + X2

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 f2mPAdd(pResultX[0], A, P, r); // Xout += A

			 pResultX[0] = r[0];
			 // u0 is overwritten only after Xout += X1 + X2 has consumed it.
			 r[0] = u0;

			 f2mPAdd(X1, pResultX[0], P, r); // u = (X1 + Xout)

			 u0 = r[0];
			 r[0] = lambda_squared;
			 TLInt[] r2 = new TLInt[1];
			 r2[0] = pResultY[0];

			 // The product lands in the second output (pResultY); lambda_squared only receives
			 // scratch.
			 f2mPMul(lambda, u0, P, r, r2, dummy); // Yout = lambda * u
			 
			 lambda_squared = r[0];
			 pResultY[0] = r2[0];
			 r[0] = pResultY[0];

			 f2mPAdd(pResultY[0], pResultX[0], P, r); // Yout += Xout

			 pResultY[0] = r[0];
			 r[0] = pResultY[0];

			 f2mPAdd(pResultY[0], Y1, P, r); // Yout += Y1

			 pResultY[0] = r[0];
		 }
		 else if (f2mPCmp(Y1, Y2, P) != 0)
		 {
			 // Equal X with different Y means the second point is the negation of the first, so
			 // the sum is the point at infinity.
			 pResultX[0].Length = 0;
		 } 
		 else 
		 {       
			 // Therefore, X1 == X2 and Y1 == Y2, call ecpf2mPDouble
			 TLInt[] oxr = new TLInt[1];
			 oxr[0] = pResultX[0];
			 
			 TLInt[] our = new TLInt[1];
			 our[0] = pResultY[0];
			 
			 ecpf2mPDouble(X1, Y1, A, B, P, oxr, our, dummy);
			 
			 pResultX[0] = oxr[0];
			 pResultY[0] = our[0];
		 }
		 
		 SBMath.lDestroy(new TLInt[]{u0});
		 SBMath.lDestroy(new TLInt[]{vu}); 
		 SBMath.lDestroy(new TLInt[]{lambda}); 
		 SBMath.lDestroy(new TLInt[]{lambda_squared});
	}
	
	/**
	 * Recovers Y from X and the expected low bit Y0B. Returns false, leaving Y unchanged, when the
	 * quadratic has no solution.
	 */
	public static final boolean ecpf2mPDecompress(int Y0B, TLInt CompressedX, TLInt A, TLInt B, TLInt Order, TLInt[] Y, int dummy) {
		boolean Result = true;

		// With X = 0 the curve equation reduces to Y^2 = B, so Y is a square root of B, taken as a
		// power of B whose exponent comes from the bit length of Order.
		if (f2mPIsZero(CompressedX, Order)) {
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			TLInt vZ = v[0];
			 
			try {
				 TLInt[] r = new TLInt[1];
				 r[0] = vZ;
				 
				 SBMath.lShlEx(r, SBMath.lBitCount(Order) - 1);
				 vZ = r[0];
				 r[0] = Y[0];

				 f2mPExp(B, vZ, Order, r, dummy);

				 Y[0] = r[0];        
			}
			finally {
				SBMath.lDestroy(new TLInt[]{vZ});
			}
		} 
		else 
		{
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			TLInt vI = v[0];
			
			TLInt[] v2 = new TLInt[1];
			SBMath.lCreate(v2);
			TLInt vI2 = v2[0];
			
			TLInt[] v3 = new TLInt[1];
			SBMath.lCreate(v3);
			TLInt vTmp1 = v3[0];
			 
			TLInt[] v5 = new TLInt[1];
			SBMath.lCreate(v5);
			TLInt vTmp2 = v5[0];
			
			try {				
				 TLInt[] r = new TLInt[1];
				 TLInt[] r2 = new TLInt[1];
				 r[0] = vI;

				 // Substituting Y = X*Z into Y^2 + XY = X^3 + AX^2 + B and dividing by X^2 gives
				 // Z^2 + Z = X + A + B/X^2, which is solved below.
				 f2mPInv(CompressedX, Order, r);         // I = X ^ (-1)

				 vI = r[0];
				 r[0] = vI2;

				 f2mPSqr(vI, Order, r, dummy);	         // I2 = I ^ 2

				 vI2 = r[0];
				 r[0] = vTmp2;
				 r2[0] = vTmp1;

				 f2mPMul(vI2, B, Order, r, r2, dummy);    // Tmp1 = B * (I ^ 2)
				 
				 vTmp2 = r[0];
				 vTmp1 = r2[0];
				 r[0] = vTmp1;
				
				 f2mPAdd(vTmp1, A, Order, r);             // Tmp1 = B * (I^2) + A

				 vTmp1 = r[0];
				 r[0] = vTmp1;

				 f2mPAdd(vTmp1, CompressedX, Order, r);       // Tmp1 = B * (I^2) + A + X

				 vTmp1 = r[0];
				 r[0] = vI2;
				 
				 Result = f2mPSolveQE(vTmp1, Order, r, dummy);   // Z^2 + Z = T, T = B * (I^2) + A + X

				 vI2 = r[0];

				 if (Result) 
				 {
					 // Z and Z + 1 both solve the quadratic and differ in bit 0; the one whose bit
					 // 0 matches Y0B is kept. Y0B must be 0 or 1, since any other value never
					 // matches and Z + 1 is then always taken.
					 if ((vI2.Digits[0] & 0x00000001) != Y0B) 
					 {
						 r[0] = vTmp1;
						 f2mPOne(r, Order);
					 
						 vTmp1 = r[0];
						 r[0] = vI2;
						 
						 f2mPAdd(vI2, vTmp1, Order, r);
						 
						 vI2 = r[0];
						 r[0] = vTmp2;
						 r2[0] = Y[0];

						 f2mPMul(vI2, CompressedX, Order, r, r2, dummy);  // Y = Tmp * X
						 
						 vTmp2 = r[0];
						 Y[0] = r2[0];
						 
					} 
					 else 
					 {
						 r[0] = vTmp2;
						 r2[0] = Y[0];

						 f2mPMul(vI2, CompressedX, Order, r, r2, dummy);  // Y = Tmp * X			
						 
						 vTmp2 = r[0];
						 Y[0] = r2[0];
					}
			     }
			}
			finally {
				SBMath.lDestroy(new TLInt[]{vI});
				SBMath.lDestroy(new TLInt[]{vI2});
				SBMath.lDestroy(new TLInt[]{vTmp1});
				SBMath.lDestroy(new TLInt[]{vTmp2});
			}
		 }
		return Result;
	}
	
 
	public static final void ecpf2mPDouble(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt P, TLInt[] pResultX, TLInt[] pResultY, int dummy) {
		// lambda = X1 + Y1 / X1
		// Xout = lambda^2 + lambda + A
		// Yout = x1^2 + lambda * Xout + Xout
  
		 if (X.Length == 0 || f2mPIsZero( X, P)) // point at infinity
		 {
			 // At x = 0 the tangent is vertical in characteristic 2, so doubling gives infinity.
			 pResultX[0].Length = 0;
			 return;
		 }
		 
		 TLInt[] l = new TLInt[1];
		 SBMath.lCreate(l);
		 TLInt lambda = l[0];
		 
		 TLInt[] l2 = new TLInt[1];
		 SBMath.lCreate(l2);
		 TLInt lambda_squared = l2[0];
		 
		 TLInt[] v = new TLInt[1];
		 SBMath.lCreate(v);
		 TLInt vu = v[0];
		 
		 
		 TLInt[] r = new TLInt[1];
		 r[0] = lambda;

		 // Despite its name, lambda holds only Y/X and later scratch; the slope X + Y/X is kept in
		 // vu.
		 f2mPDiv(Y, X, P, r);               // lambda = Y / X

		 lambda = r[0];
		 r[0] = vu;

		 f2mPAdd(X, lambda, P, r);          // u = X + ( Y / X )
			 
		 vu = r[0];
		 r[0] = lambda_squared;

		 f2mPSqr(vu, P, r, dummy);          // lambda_squared = u ^ 2

		 lambda_squared = r[0];
		 r[0] = pResultX[0];

		 f2mPAdd(vu, lambda_squared, P, r);

		 pResultX[0] = r[0];			 
		 r[0] = pResultX[0];
		 
		 f2mPAdd(pResultX[0], A, P, r);     // Xout = u^2 + u + A

		 pResultX[0] = r[0];
		 r[0] = pResultY[0];

		 f2mPSqr(X, P, r, dummy);           // Yout = X^2

		 pResultY[0] = r[0];

		 TLInt outX = pResultX[0];
		 r[0] = lambda;
		 TLInt[] r2 = new TLInt[1];
		 r2[0] = lambda_squared;

		 f2mPMul(vu, outX, P, r, r2, dummy); // lambda_squared = u * Xout

		 lambda = r[0];
		 TLInt outY = lambda_squared = r2[0];
		 r[0] = pResultY[0];
		 
		 f2mPAdd(pResultY[0], outY, P, r); // Yout += lambda * Xout
		 

		 pResultY[0] = r[0];
		 r[0] = pResultY[0];
		 
		 outX = pResultX[0];
		 
		 f2mPAdd(pResultY[0], outX, P, r); // Yout += Xout
		 
		 pResultY[0] = r[0];

		 SBMath.lDestroy(new TLInt[]{lambda});
		 SBMath.lDestroy(new TLInt[]{vu});
		 SBMath.lDestroy(new TLInt[]{lambda_squared});
	}
	

	/**
	 * Computes Degree * (X, Y) by left-to-right double-and-add. For example, Degree = 6 (binary
	 * 110): bit 2 gives Trial = P, Result = 2P; bit 1 gives Trial = 3P, Result = 6P; bit 0 is
	 * clear, so the result stays 6P.
	 */
	public static final void ecpf2mPExp(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Order, TLInt Degree, TLInt[] Xout, TLInt[] Yout, int dummy) {
		// basically the same as quick exponentiation of the form X^k
		// method of exponentiation used here is the double-add alg
  
		 TLInt[] r = new TLInt[1];
		 TLInt[] r2 = new TLInt[1];
		 
		 TLInt[] v = new TLInt[1];
		 SBMath.lCreate(v);
		 TLInt vResultX = v[0];
		 
		 TLInt[] v2 = new TLInt[1];
		 SBMath.lCreate(v2);
		 TLInt vResultY = v2[0]; 
		 
		 TLInt[] v3 = new TLInt[1];
		 SBMath.lCreate(v3);
		 TLInt vTrialX = v3[0];
		 
		 TLInt[] v4 = new TLInt[1];
		 SBMath.lCreate(v4);
		 TLInt vTrialY = v4[0];  
		 
		 // Starts at the point at infinity, which ecpf2mPAdd treats as the identity.
		 vResultX.Length = 0;

		 int j = SBMath.lBitCount(Degree) - 1;
		 int i = j + 1;
		 
		 // bits from the highest one down to bit 1; bit 0 is added below
		 if (j >= 1) 
		{
			do 
		     {
				 i--;
			 
				 // Trial must hold the value to be doubled even when nothing is added, because the
				 // doubling below reads only Trial.
				 if (!SBMath.lBitSet(Degree, i)) 
				 {
					 r[0] = vTrialX;

					 SBMath.lCopy(r, vResultX);
					 
					 vTrialX = r[0];
					 r[0] = vTrialY;
					 
					 SBMath.lCopy(r, vResultY);
					 
					 vTrialY = r[0];
				 } 
				 else 
				 {
					 r[0] = vTrialX;
					 r2[0] = vTrialY;

					 ecpf2mPAdd(vResultX, vResultY, X, Y, A, B, Order, r, r2, dummy);
					 
					 vTrialX = r[0];
					 vTrialY = r2[0];
				 }

				 r[0] = vResultX;
				 r2[0] = vResultY;

				 ecpf2mPDouble(vTrialX, vTrialY, A, B, Order, r, r2, dummy);

				 vResultX = r[0];
				 vResultY = r2[0];
			}
		     while (i > 1);
		} 

		 // The lowest bit is added without a following doubling, which is why the loop stops at
		 // bit 1.
		 if (SBMath.lBitSet(Degree, 0)) 
		 {
			 r[0] = vTrialX;
			 r2[0] = vTrialY;

			 ecpf2mPAdd(vResultX, vResultY, X, Y, A, B, Order, r, r2, dummy);

			 vTrialX = r[0];
			 vTrialY = r2[0];
			 r[0] = vResultX;
		   
			 SBMath.lCopy(r, vTrialX);
			 
			 vResultX = r[0];
			 r[0] = vResultY;
			 
			 SBMath.lCopy(r, vTrialY);
			 
			 vResultY = r[0];
		 }
		 
		 r[0] = Xout[0];

		 SBMath.lCopy(r, vResultX);

		 Xout[0] = r[0];
		 r[0] = Yout[0];

		 SBMath.lCopy(r, vResultY);

		 Yout[0] = r[0];

		 SBMath.lDestroy(new TLInt[]{vResultX});
		 SBMath.lDestroy(new TLInt[]{vResultY});
		 SBMath.lDestroy(new TLInt[]{vTrialX}); 
		 SBMath.lDestroy(new TLInt[]{vTrialY});
	}
		
}
