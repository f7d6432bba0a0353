/*
 * Processing unit that reads two package lists from the shared stack, first the included list and
 * then the excluded list, and merges them into the current license. Each list starts with a
 * length. A positive length L is followed by L-1 package ids, each added only if not already
 * present. A length of zero or below is followed by one marker: 5 adds the id 0, and any other
 * value sets failure bit 1. The result is 35 unless either list fails, in which case it is 55.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSPackageListUpdater extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		long i;
		long len;
		int result;
		TElSwSLicenseInformation lic = SBUtils.swSGetLicense();
		len = (long)SBUtils.swSPopInteger(stack);
		if (len > 0L) 
		{
			// The loop runs L-1 times. For example, L=3 pops two ids, and L=1 pops none while
			// still counting as success.
			for (; len > 1; len--) 
			{
				i = (long)SBUtils.swSPopInteger(stack);
				int index = 0;
				boolean found = false;
				int stop = lic.FIncludedPackages.getCount() - 1;
				
				// Linear scan of the current list; when the list is empty, the scan is skipped and
				// found stays false.
				if (stop >= index) 
					do 
					{
						if (lic.FIncludedPackages.getItems(index) == i) 
						{
							found = true;
							break;
						}
						if (stop <= index) break;
						index++;
					}
					while(true);
				if (!found) lic.FIncludedPackages.add((int)i);
			}
			result = 35;
		} else if (((long)SBUtils.swSPopInteger(stack)) != 5L) 
		{
			lic.FValidationFailures |= 1L;
			result = 55;
			}
		else 
		{
			lic.FIncludedPackages.add(0);
			result = 35;
		}
		// This length is popped whatever happened with the first list, so both lists are always
		// read from the stack.
		len = ((long)SBUtils.swSPopInteger(stack));
		if (len > 0L) 
		{
			for (; len > 1; len--) 
			{
				i = (long)SBUtils.swSPopInteger(stack);
				int index = 0;
				boolean found = false;
				int stop = lic.FExcludedPackages.getCount() - 1;
				
				if (stop >= index) 
					do 
					{
						if (lic.FExcludedPackages.getItems(index) == i) 
						{
							found = true;
							break;
						}
						if (stop <= index) break;
						index++;
					}
					while(true);
				if (!found) lic.FExcludedPackages.add((int)i);
			}
		} else if (((long)SBUtils.swSPopInteger(stack)) != 5L) 
		{ 
			// A failure here overrides the first list's result. Success on this list leaves result
			// as the first list set it, so an earlier 55 stands.
			lic.FValidationFailures |= 1L;
			result = 55;
		}
		else lic.FExcludedPackages.add(0);
		return result;
    }

	public static  SwSPackageListUpdater create(Class classRef)
	{
		SwSPackageListUpdater.CreateMethodRef methodRef = new SwSPackageListUpdater.CreateMethodRef();
		new SwSPackageListUpdater.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSPackageListUpdater create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSPackageListUpdater self = new SwSPackageListUpdater();
		
		
		return self;
	}
	
	public static final class CreateMethodRef extends FpcBaseProcVarType
	{
		public CreateMethodRef (Object instance, String methodName, Class[] params)
		{
		super(instance, methodName, params);
		}
		public CreateMethodRef (TMethod value)
		{
		super(value);
		}
		public CreateMethodRef ()
		{
		}
		public final SwSPackageListUpdater invoke()
		{
		return (SwSPackageListUpdater) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSPackageListUpdater ()
	{
	
	
	}
	
}
