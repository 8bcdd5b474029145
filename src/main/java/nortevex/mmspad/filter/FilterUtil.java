/*
 * Java front end to a native signal-processing library that is loaded once in the static block and
 * reached through a lazily created singleton. Most native methods take a device ID, and their
 * results come straight from the library. inputData wraps input with a null check. getNST calls
 * the fetal-monitoring functions for device ID 1 in a fixed order: init, read the outputs, then
 * deinit. It packs the readings into an NST object.
 */
package nortevex.mmspad.filter;

import android.util.Log;

public class FilterUtil
{
    /**
     * Holds the single instance. Because it is public, code outside getInstance can also read or
     * reassign it.
     */
    public static FilterUtil Instance;

    private FilterUtil() {}

    public static FilterUtil getInstance()
    {
        // Double-checked locking: the outer check skips the lock once an instance exists. The
        // inner check, made under the lock, stops two threads that both saw null from each
        // creating one.
        if(Instance==null)
        {
            synchronized (FilterUtil.class)
            {
                if(Instance==null)
                {
                    Instance = new FilterUtil();
                }
            }
        }
        return Instance;
    }
    public native int alloc(int deviceID );
    public native int free(int DeviceID);
    public native int init(int DeviceID);
    public native int input(int DeviceID,int data[],int length);
    public native int getAlgConnect(int DeviceID,int connectcount);
    public native int[] getFiBiOut(int DeviceID);
    public native int[] getMiBiOut(int DeviceID);
    public native int[] getMecgOut(int DeviceID);
    public native int[] getFecgOut(int DeviceID);
    public native int[] getMixOut(int DeviceID);
    public native String GetAlgVer();
    public native int getfhr(int DeviceID);
    public native int getmhr(int DeviceID);
    public native int getVaildDurations(int DeviceID);
    static {
        // Runs when the class is first initialised, before any native method can be called. If the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
        // initialise.
        System.loadLibrary("FECG_InterFace");  //加载本地算法库
    }

    public native int[] inputALLfRR(int []fRRData,int Len,int DeviceID);
    
    public native int[] getReSampleBiOut(int DeviceID,int data[],int Len,int freqIn,int freqOut);

    private native int Efminit(int DeviceId);

    private native int EfmDeinit(int DeviceId);

    private native int[] EfmFetalMovgetOut(int DeviceId);

    private native int EfmAccgetOut(int DeviceId);

    private native int[] EfmDecelgetOut(int DeviceId);

    private native int[] EfmBaselineVgetOut(int DeviceId);

    private native int[] EfmScoregetOut(int DeviceId);

    public native int[] ResampleAllInputfRR(int DeviceID,double heartRate);
    
    public native float ehginput(int DeviceID,int ehgData[],int Len);

    public int inputData(int DeviceID, int data[], int Len)
    {
        // A null array logs an error and returns -1 instead of reaching the native call. Len is
        // passed through without being checked against the array length.
        if(data!=null){
            return input(DeviceID,data,Len);
        }
        else
        {
            Log.e("FilterUtil","inputData input null");
        }
        return -1;
    }

    public NST getNST() {
        NST nst=new NST();
        try {
            // Device ID 1 is fixed for every call in this method, whatever IDs are used with the
            // other methods.
            Efminit(1);
            int NSTAccelerate=EfmAccgetOut(1);
            int NSTDecelerate;
            int tempValue[]=EfmDecelgetOut(1);
            // Deceleration code: a positive first element lets the second decide, giving 1 when it
            // equals 1 and 0 otherwise. A first element of zero or less gives 2, so {3, 1} gives
            // 1, {3, 0} gives 0 and {0, 1} gives 2.
            if(tempValue[0]>0)
            {
                if(tempValue[1]==1)
                {
                    NSTDecelerate=1;
                }
                else NSTDecelerate=0;
            }
            else NSTDecelerate=2;

            int BabyLowRate;
            int BabyAveRate;
            int BabyFastRate;
            int NSTAmplitudeMutate;
            int NSTCycleMutate;
            // Read by position: indices 0 to 4 are the slowest, average and fastest rate, then
            // amplitude and cycle variability. An array shorter than five throws, and the method
            // then returns null.
            tempValue=EfmBaselineVgetOut(1);
            BabyLowRate=tempValue[0];
            BabyAveRate=tempValue[1];
            BabyFastRate=tempValue[2];
            NSTAmplitudeMutate=tempValue[3];
            NSTCycleMutate=tempValue[4];
            // The fetal movement and score outputs are fetched, but their results are not stored
            // in the NST.
            EfmFetalMovgetOut(1);
            EfmScoregetOut(1);

            nst.NSTAccelerate=NSTAccelerate;
            nst.NSTDecelerate=NSTDecelerate;
            nst.BabyLowRate=BabyLowRate;
            nst.BabyAveRate=BabyAveRate;
            nst.BabyFastRate=BabyFastRate;
            nst.NSTAmplitudeMutate=NSTAmplitudeMutate;
            nst.NSTCycleMutate=NSTCycleMutate;
            // Deinit is reached only on the success path. If an earlier step throws, the catch
            // prints the stack trace and the method returns null without calling it.
            EfmDeinit(1);
            return nst;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public native int[] fecgResampleTo500(int[] inputData,int freqin,int inputlen);

    /**
     * A non-static inner class, so each instance belongs to a FilterUtil. getNST sets every field
     * after construction.
     */
    public class NST
    {
        public int NSTAccelerate;    //加速
        public int NSTDecelerate;    //减速  0：无 1：有 2：样本不足
        public int BabyAveRate;   //胎儿平均心率
        public int BabyFastRate;   //胎儿最快心率
        public int BabyLowRate;   //胎儿最慢心率
        public int NSTAmplitudeMutate;   //振幅变异
        public int NSTCycleMutate;   //周期变异
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[胎儿平均心率：");
            sb.append(BabyAveRate);
            sb.append("，胎儿最快心率：");
            sb.append(BabyFastRate);
            sb.append("，胎儿最慢心率：");
            sb.append(BabyLowRate);
            // The baseline figure shown is BabyAveRate, the same value printed as the average
            // rate.
            sb.append("，胎心率基线：");
            sb.append(BabyAveRate);
            sb.append("，振幅变异：");
            sb.append(NSTAmplitudeMutate);
            sb.append("，周期变异：");
            sb.append(NSTCycleMutate);
            sb.append("，加速：");
            sb.append(NSTAccelerate);
            sb.append("，减速评分：");
            sb.append(NSTDecelerate);
            sb.append("]");
            return sb.toString();
        }
    }
}
