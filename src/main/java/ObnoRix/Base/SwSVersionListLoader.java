/*
 * Processing unit that reads version data from the shared stack and adds it to the license's
 * included and excluded version lists, then returns 40. Included versions are gathered first into
 * a temporary list from ranges and single values. Only entries from 1 to 127 are then copied into
 * the license, with duplicates skipped. Excluded versions are filtered the same way and go
 * straight into the license.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSVersionListLoader extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		TElSwSLicenseInformation license = SBUtils.swSGetLicense();
		TElIntegerArray list;
		int i;
		int start;
		int end;
		list = new TElIntegerArray();
		// The finally block frees the temporary list even if a pop throws partway through.
		try 
		{
			// version ranges: pairs of (start, end), non-positive bounds default to 1 and 127
			i = ((int)SBUtils.swSPopInteger(stack));
			for (; i > 0; i--) 
			{
				start = ((int)SBUtils.swSPopInteger(stack));
				if (start <= 0) start = 1;
				end = ((int)SBUtils.swSPopInteger(stack));
				if (end <= 0) end = 127;
				// A reversed range is skipped only after both bounds have been popped, so the
				// stack stays aligned for the next pair.
				if (end < start) continue;
				// Because the do-while increments before adding, the start is stepped back first.
				// A range of 3 to 5 then adds 3, 4 and 5.
				start--;
				do 
				{
					start++;
					if (list.firstIndexOf(start) < 0) list.add(start);
				}
				while(!(end <= start));
			}
			// Two counts are popped one after the other here: i for included singles and count for
			// excluded ones. Both come before any of their values.
			i = ((int)SBUtils.swSPopInteger(stack));
			int count;
			count = ((int)SBUtils.swSPopInteger(stack));
			int value;
			// single included versions: (i - 1) values follow
			end = 0;
			// The body runs i-1 times, so i=3 pops two values and i of 0 or 1 pops none.
			if ((end <= i - 2)) 
			{
				do 
				{
					start = end;
					end = end + 1;
					value = ((int)SBUtils.swSPopInteger(stack));
					if (list.firstIndexOf(value) < 0) list.add(value);
				}
				while(!(i - 2 <= start));
			}
			int index = 0;
			int stop = list.getCount() - 1;
			if (stop >= index) 
				do 
				{
					// An end above 127 is not capped when the range is expanded, so those values
					// are dropped only here.
					if ((list.getItems(index) >= 1 && list.getItems(index) <= 127)) 
					{
						if (license.FIncludedVersions.firstIndexOf(list.getItems(index)) < 0) license.FIncludedVersions.add(list.getItems(index));
					}
					if (stop <= index) break;
					index++;
				}
				while(true);
			// excluded versions: (count - 1) values follow
			end = 0;
			if ((end <= count - 2)) 
			{
				do 
				{
					start = end;
					end = end + 1;
					i = ((int)SBUtils.swSPopInteger(stack));
					if ((i >= 1 && i <= 127)) if (license.FExcludedVersions.firstIndexOf(i) < 0) license.FExcludedVersions.add(i);
				}
				while(!(count - 2 <= start));
			}
			return 40;
		}
		finally
		{
		{Object[] ref = {list}; SBUtils.freeAndNil(ref); list = (TElIntegerArray)ref[0];}
		}
    }

	public static  SwSVersionListLoader create(Class classRef)
	{
		SwSVersionListLoader.CreateMethodRef methodRef = new SwSVersionListLoader.CreateMethodRef();
		new SwSVersionListLoader.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSVersionListLoader create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSVersionListLoader self = new SwSVersionListLoader();
		
		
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
		public final SwSVersionListLoader invoke()
		{
		return (SwSVersionListLoader) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSVersionListLoader ()
	{
	
	
	}
	
}
