/*
 * Holds DNS resource records as a set and fills it with copies of records from other sets. add
 * creates, for each source record, a new record of the same resource type, copies the source into
 * it, and appends it to FList, so the cache owns its own instances. create builds an instance
 * through the class-method proc of the given class type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSCache extends TElDNSResourceRecordSet
{
	public final void add(TElDNSResourceRecordSet ASet)
	{
		int Last = ASet.getCount() - 1;
		// An empty source set gives Last = -1, so nothing is added.
		if (Last >= 0)
		{
			int I = -1;
			do
			{
				I++;
				// createResourceByType chooses the record class from the type, so assign can copy
				// type-specific fields such as a canonical name's domain.
				TElDNSResourceRecord Rec = createResourceByType(ASet.getItem(I).getResourceType());
				Rec.assign(ASet.getItem(I));
				FList.add_2(Rec);
			} while (Last > I);
		}
	}
	public static TElDNSCache create(Class classType)
	{
		// dispatches to the class method of the requested class type
		ClassMethodProc Proc = new ClassMethodProc();
		new ClassMethodProc(classType, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class})
				.fpcDeepCopy(Proc);
		return Proc.invoke();
	}

	public static TElDNSCache create__fpcvirtualclassmethod__(Class classType)
	{
		return new TElDNSCache();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static final class ClassMethodProc extends FpcBaseProcVarType
	{
		public ClassMethodProc(Object instance, String name, Class<?>[] parameterTypes)
		{
			super(instance, name, parameterTypes);
		}
		public final TElDNSCache invoke()
		{
			return (TElDNSCache) super.invokeObjectFunc(new Object[] {});
		}
		public ClassMethodProc(TMethod pMethod)
		{
			super(pMethod);
		}
		public ClassMethodProc()
		{
		}
	}
}
