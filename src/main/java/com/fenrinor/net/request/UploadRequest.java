/*
 * Assembles one upload payload from an account and nine lists of beans by handing each item to its
 * per-type request converter. The account section is always attempted; each list adds its array
 * key only when it is non-null and non-empty, so the server sees only sections that have data.
 * Sections are filled in a fixed order, and because the whole body shares one try block, an
 * exception here stops the remaining sections and returns what has been built so far.
 */
package com.fenrinor.net.request;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Bmirecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***********************************************************
 * 返回上传服务器的JSON数据
 * 
 */
public class UploadRequest {
	@SuppressWarnings("boxing")
	public JSONObject toJsonObject(Account account,List<AccountBinding> accountBind,List<Member> member,List<Device> device,List<DeviceBinding> deviceBind,List<WeightRecord> weightRecords,List<BPRecord> bpRecords,List<HeightRecord> heightRecords, List<Bmirecord> bmiRecords,List<PedometerRecord> pedometerRecords,List<MemberGoal> memberGoals){
		JSONObject obj = new JSONObject();
		try {
			//account
			obj.put("account", new AccountRequest().toJsonObject(account,accountBind));
			//member对象
			if(member!=null){
				if(member.size()>0){
					JSONArray members = new JSONArray();
					for(int i=0;i<member.size();i++){
						// A fresh converter is made per element; the member converter swallows its
						// own exceptions, so a null or bad element becomes an empty or partial
						// object instead of aborting the list, as do the device, binding,
						// blood-pressure, height, BMI, pedometer and goal converters.
						members.put(new MemberRequest().toJsonObject(member.get(i)));
					}
					obj.put("member", members);
				}

			}

			//device对象
			if(device!=null){
				if(device.size()>0){
					JSONArray deviceArray = new JSONArray();
					for(int i=0;i< device.size();i++){
						deviceArray.put(new DeviceRequest().toJsonObject(device.get(i)));
					}
					obj.put("devices",  deviceArray);
				}

			}

			//deviceBind对象
			if(deviceBind!=null){
				if(deviceBind.size()>0){
					JSONArray deviceBindArray = new JSONArray();
					for(int i=0;i< deviceBind.size();i++){
						deviceBindArray.put(new DeviceBindingRequest().toJsonObject(deviceBind.get(i)));
					}
					// Bindings are added as a bare deviceBinding array at the top level, the same
					// key the list overload of DeviceBindingRequest uses inside its own wrapper
					// object.
					obj.put("deviceBinding", deviceBindArray );
				}

			}
			
			//weightrecords对象
			if(weightRecords!=null){
				if(weightRecords.size()>0){
					JSONArray weightArray = new JSONArray();
					for(int i=0;i< weightRecords.size();i++){
						weightArray.put(new WeightRecordRequest().toJsonObject(weightRecords.get(i)));
					}
					obj.put("weightRecords", weightArray);
				}
			}
			
			//bpRecord对象
			
			if(bpRecords!=null){
				if(bpRecords.size()>0){
					JSONArray bpArray = new JSONArray();
					for(int i=0;i< bpRecords.size();i++){
						bpArray.put(new BPRecordRequest().toJsonObject(bpRecords.get(i)));
					}
					obj.put("bpRecords", bpArray);
				}
			}
			
			//heightRecord对象
			if(heightRecords!=null){
				if(heightRecords.size()>0){
					JSONArray heightArray = new JSONArray();
					for(int i=0;i< heightRecords.size();i++){
						heightArray.put(new HeightRecordRequest().toJsonObject(heightRecords.get(i)));
					}
					obj.put("heightRecords", heightArray);
				}
			}
			
			//bmiRecord对象
			if(bmiRecords!=null){
				if(bmiRecords.size()>0){
					JSONArray bmiArray = new JSONArray();
					for(int i=0;i< bmiRecords.size();i++){
						bmiArray.put(new BmirecordRequest().toJsonObject(bmiRecords.get(i)));
					}
					obj.put("bmiRecords", bmiArray);
				}
			}
			
			//pedometerRecord对象
			if(pedometerRecords!=null){
				if(pedometerRecords.size()>0){
					JSONArray pedArray = new JSONArray();
					for(int i=0;i< pedometerRecords.size();i++){
						pedArray.put(new PedometerRecordRequest().toJsonObject(pedometerRecords.get(i)));
					}
					obj.put("pedometerRecords", pedArray);
				}
			}
			
			if(memberGoals!=null){
				if(memberGoals.size()>0){
					JSONArray pedometerGoalArray = new JSONArray();
					for(int i=0;i< memberGoals.size();i++){
						pedometerGoalArray.put(new MemberGoalRequest().toJsonObject(memberGoals.get(i)));
					}
					// Goals of every type in the list are included, each as the flat object
					// MemberGoalRequest builds.
					obj.put("memberGoals", pedometerGoalArray);
				}
			}

		} catch (Exception e) {
			
		}
		return obj;
	}
}
