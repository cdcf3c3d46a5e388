/*
 * Wraps each backend endpoint the app calls in one blocking method that builds an OkHttp request,
 * runs it on the calling thread and turns the JSON reply into a ServiceResponse. URLs are
 * Config.URL_SERVICE plus a Config method path, sometimes followed by path segments taken from the
 * arguments. Where a body is sent, it is either form-style key=value text or a JSON object string,
 * both labelled with Config.CONTENT_TYPE. Every reply must carry "Identity" and "Message", and
 * entity data is read only when Identity equals "ok". Any exception is reported to FirebaseCrash
 * and becomes Identity "Ex" with Message "Failed", so callers test Identity instead of catching.
 */
package ixlanix.celimacliente.Backend.Network;

import android.app.Activity;

import ixlanix.celimacliente.Backend.Entity.Category;
import ixlanix.celimacliente.Backend.Entity.Department;
import ixlanix.celimacliente.Backend.Entity.District;
import ixlanix.celimacliente.Backend.Entity.Manual;
import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.Backend.Entity.Promotion;
import ixlanix.celimacliente.Backend.Entity.Province;
import ixlanix.celimacliente.Backend.Entity.ServiceResponse;
import ixlanix.celimacliente.Backend.Entity.Speciality;
import ixlanix.celimacliente.Backend.Entity.Training;
import ixlanix.celimacliente.Backend.Entity.Ubigeo;
import ixlanix.celimacliente.Backend.Entity.Video;
import ixlanix.celimacliente.Utils.SessionManager;

import com.google.firebase.crash.FirebaseCrash;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method calls execute() synchronously. On Android a network call on the main thread
 * throws NetworkOnMainThreadException, which the catch blocks turn into an "Ex" result, so callers
 * need to run these methods on a background thread to get real data.
 */
public class GeneralService {

    /**
     * One client per service instance, reused by every method, so all calls made through this
     * instance share its connection pool.
     */
    private OkHttpClient client;
    /**
     * Result of the current call. Each public method first assigns a fresh ServiceResponse here
     * and returns that object. A later call replaces the field rather than changing the object, so
     * a result already returned keeps its values.
     */
    private ServiceResponse serviceResponse;

    /**
     * Read only by ListMastersForSearch, which needs it to open a SessionManager.
     */
    private Activity activity;
    /**
     * Creates the HTTP client up front and keeps the activity for later SessionManager use. No
     * request is made here.
     */
    public GeneralService(final Activity activity) {
        client = new OkHttpClient();
        this.activity = activity;
    }

    // Encodes a form value so characters like '&', '=' or '+' survive; null stays "null" as plain concatenation gave
    private static String encode(String value) throws UnsupportedEncodingException {
        // UTF-8 is a charset every Java platform must support, so the declared
        // UnsupportedEncodingException does not occur here. Spaces become '+' and reserved
        // characters are percent-escaped, for example "a b&c" becomes "a+b%26c".
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Authenticates with a document number and password. On "ok" the returned Master holds only
     * MasterId, IsMaster and Document. On any other Identity, Master is not assigned by this
     * method.
     */
    public ServiceResponse Login(String dni, String password) {
        serviceResponse = new ServiceResponse();
        try {
            // Both values go through encode, so a password such as "a&b=c" reaches the server as
            // one field instead of splitting into extra parameters.
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),"document=" + encode(dni) +"&password=" + encode(password));
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.METHOD_LOGIN_USER)
                    .post(body)
                    .build();
            // Blocks until the server answers. Connection or timeout problems throw IOException,
            // which ends in the catch below.
            Response response = client.newCall(request).execute();
            // The whole body is read as text and parsed as a single JSON object. A body that is
            // not a JSON object, such as an HTML error page, throws JSONException and ends as
            // "Ex".
            JSONObject jsonObject = new JSONObject(response.body().string());
            // getString throws when a key is missing, so a reply without Identity or Message is
            // handled like any other failure.
            String Identity = jsonObject.getString("Identity");
            String Message = jsonObject.getString("Message");
            // The match is exact and case-sensitive. Any value other than "ok" passes through to
            // the caller together with the server's Message.
            if (Identity.equals("ok")) {
                JSONObject masterObject = jsonObject.getJSONObject("Master");
                serviceResponse.Master = new Master();
                serviceResponse.Master.setMasterId(masterObject.getString("MasterId"));
                // IsMaster arrives as a number. Any nonzero value maps to true, so 0 gives false
                // while 1 or 2 give true, and a non-numeric value throws.
                serviceResponse.Master.setMaster(masterObject.getInt("IsMaster") != 0);
                serviceResponse.Master.setDocument(masterObject.getString("Document"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            // Wraps the cause so the crash report keeps the original exception as its cause.
            // Identity and Message are then overwritten. A Master assigned just before a later key
            // failed stays attached in partly filled form.
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    //region Register
    public ServiceResponse Register(Master master) {
        // Sends a registration as form fields. A successful reply is parsed exactly as in Login,
        // filling only MasterId, IsMaster and Document.
        serviceResponse = new ServiceResponse();
        try {
            // Text fields pass through encode, so a null one is sent as "null". isMaster() and
            // getSpecialityID() are appended through their plain string form without encoding.
            String entity = "firstname=" + encode(master.getFirstName()) + "&lastname="+encode(master.getLastName()) + "&maidname=" +encode(master.getMaidName()) +
                    "&typedocument=" + encode(master.getTypeDocument()) + "&document=" + encode(master.getDocument()) +
                    "&email=" + encode(master.getEmail()) + "&cellphone=" +encode(master.getCellPhone()) + "&phone=" + encode(master.getPhone()) +
                    "&ismaster=" + master.isMaster() + "&specialityid=" + master.getSpecialityID() + "&experience=" + encode(master.getExperience());
            String url = Config.URL_SERVICE + Config.METHOD_REGISTER_USER;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // Same blocking call and same failure path as Login: network, parse or missing-key
            // errors all end in the catch.
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            // Master is built only on "ok". Every other Identity leaves it unassigned while still
            // copying Identity and Message below.
            if (Identity.equals("ok"))
            {
                JSONObject masterObject = object.getJSONObject("Master");
                serviceResponse.Master = new Master();
                serviceResponse.Master.setMasterId(masterObject.getString("MasterId"));
                serviceResponse.Master.setMaster(masterObject.getInt("IsMaster") != 0);
                serviceResponse.Master.setDocument(masterObject.getString("Document"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);

        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Registers with a JSON body instead of form fields. It adds the isinstalador flag, address,
     * location ID and a list of specialities that Register does not send. The reply is handled as
     * in Register.
     */
    public ServiceResponse Registerv2(Master master) {
        serviceResponse = new ServiceResponse();
        // Built outside the try, but every put happens inside it, so a JSONException from a put is
        // caught like the network errors.
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing JSON null, so
            // any null text field from master is absent from the body rather than sent as null.
            jsonObject.put("firstname", master.getFirstName());
            jsonObject.put("lastname",master.getLastName());
            jsonObject.put("maidname",master.getMaidName());
            jsonObject.put("typedocument",master.getTypeDocument());
            jsonObject.put("document", master.getDocument());
            jsonObject.put("email", master.getEmail());
            jsonObject.put("cellphone", master.getCellPhone());
            jsonObject.put("phone", master.getPhone());
            // Booleans go in as JSON true or false, unlike the form-based Register where they are
            // concatenated as text.
            jsonObject.put("ismaster", master.isMaster());
            jsonObject.put("isinstalador",master.isInstalador());
            jsonObject.put("address", master.getAddress());
            jsonObject.put("locationid",master.getLocationID());
            jsonObject.put("experience", master.getExperience());
            // The especialidades array is added only when the list exists and has at least one
            // entry. An empty or null list sends no key at all rather than an empty array. For
            // example, IDs 3 and 7 produce "especialidades":[3,7].
            if (master.getEspecialides() != null && master.getEspecialides().size() > 0) {
                JSONArray especialidades = new JSONArray();
                for (Speciality especialidad : master.getEspecialides())
                    especialidades.put(especialidad.getSpecialityID());
                jsonObject.put("especialidades",especialidades);
            }
            String url = Config.URL_SERVICE + Config.METHOD_REGISTER_V2_USER;
            // The JSON text is labelled with the same Config.CONTENT_TYPE media type that the form
            // bodies use.
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            // Parsed the same way as in Login and Register: only MasterId, IsMaster and Document
            // are set on success.
            if (Identity.equals("ok"))
            {
                JSONObject masterObject = object.getJSONObject("Master");
                serviceResponse.Master = new Master();
                serviceResponse.Master.setMasterId(masterObject.getString("MasterId"));
                serviceResponse.Master.setMaster(masterObject.getInt("IsMaster") != 0);
                serviceResponse.Master.setDocument(masterObject.getString("Document"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    //endregion

    //region Forget
    public ServiceResponse ForgetPassword(String document) {
        // Requests a password reset for a document number. The reply carries no entity data, so
        // only Identity and Message are copied.
        serviceResponse = new ServiceResponse();
        try {
            // The document is appended to the body as given, without passing through encode.
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),"document=" + document);
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.METHOD_FORGET_PASSWORD)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            serviceResponse.setIdentity(jsonObject.getString("Identity"));
            serviceResponse.setMessage(jsonObject.getString("Message"));
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
   }
    //endregion

    //region Profile
    public ServiceResponse GetProfileMaster(String MasterID) {
        // Loads one master's full profile. On "ok" it fills the text fields, the flags and the
        // list of speciality IDs. Any missing key or wrong type in the Master object throws and
        // turns the whole result into "Ex".
        serviceResponse = new ServiceResponse();
        try {
            // The master ID is sent as the only form field, appended as given.
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),"masterid=" + MasterID);
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.METHOD_GET_PROFILE_USER)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");



            // All keys below are read with getString or getInt, which throw on absence. The server
            // therefore has to send every one of them, even when its value is null.
            if (Identity.equals("ok")) {
                JSONObject masterObject = object.getJSONObject("Master");
                serviceResponse.Master = new Master();
                serviceResponse.Master.setMasterId(masterObject.getString("MasterId"));
                serviceResponse.Master.setFirstName(masterObject.getString("FirstName"));
                serviceResponse.Master.setLastName(masterObject.getString("LastName"));
                serviceResponse.Master.setMaidName(masterObject.getString("MaidName"));
                serviceResponse.Master.setSex(masterObject.getString("Sex"));
                serviceResponse.Master.setState(masterObject.getString("State"));
                serviceResponse.Master.setTypeDocument(masterObject.getString("TypeDocument"));
                serviceResponse.Master.setDocument(masterObject.getString("Document"));
                // org.json's getString turns a JSON null into the text "null", so that text is
                // mapped to an empty string here. For example, LocationId null becomes "" while
                // "150101" is kept.
                serviceResponse.Master.setLocationID(masterObject.getString("LocationId").equals("null") ? "" : masterObject.getString("LocationId"));
                // BirthDate also treats the all-zero date as empty. "0000-00-00" and "null" both
                // become "", while a real date such as "1990-05-01" passes through unchanged.
                serviceResponse.Master.setBirthDate(masterObject.getString("BirthDate").equals("null") || masterObject.getString("BirthDate").equals("0000-00-00") ?  "" : masterObject.getString("BirthDate"));
                serviceResponse.Master.setAddress(masterObject.getString("Address").equals("null") ? "" : masterObject.getString("Address"));
                // Email, Phone and CellPhone get no null mapping, so a JSON null reaches the
                // Master as the text "null".
                serviceResponse.Master.setEmail(masterObject.getString("Email"));
                serviceResponse.Master.setPhone(masterObject.getString("Phone"));
                serviceResponse.Master.setCellPhone(masterObject.getString("CellPhone"));
                serviceResponse.Master.setExperience(masterObject.getString("Experience").equals("null") ? "" : masterObject.getString("Experience") );
                // Destacate is read with getInt, so a null or non-numeric value throws and the
                // whole call ends as "Ex" instead of defaulting to 0.
                serviceResponse.Master.setProminent(masterObject.getInt("Destacate"));
                serviceResponse.Master.setTraining(masterObject.getString("Capacitacion").equals("null") ? "" : masterObject.getString("Capacitacion"));
                // Both flags use the same rule as Login: any nonzero number means true.
                serviceResponse.Master.setMaster(masterObject.getInt("IsMaster") != 0);
                serviceResponse.Master.setInstalador(masterObject.getInt("IsInstalador") != 0);
                // The list is created before the loop, so a master with zero Oficios still gets an
                // empty, non-null list. Each entry carries only its SpecialityID, and no names are
                // set.
                serviceResponse.Master.setEspecialides(new ArrayList<Speciality>());
                JSONArray OficiosArray = masterObject.getJSONArray("Oficios");
                int cantidad_oficios = OficiosArray.length();
                for (int i = 0; i < cantidad_oficios; i++) {
                    JSONObject JEspecialidad = OficiosArray.getJSONObject(i);
                    Speciality especialidad = new Speciality();
                    especialidad.setSpecialityID(JEspecialidad.getInt("SpecialityID"));
                    serviceResponse.Master.getEspecialides().add(especialidad);
                }

            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Saves the edited profile as a JSON body keyed by masterid. The reply holds only Identity and
     * Message, so the caller must reload the profile if it needs the server's stored values.
     */
    public ServiceResponse UpdateProfile(Master master) {
        serviceResponse = new ServiceResponse();
        JSONObject jsonObject = new JSONObject();
        try {
            // As in Registerv2, a null value removes its key, so fields the Master leaves null are
            // omitted instead of being sent as null.
            jsonObject.put("masterid",master.getMasterId());
            jsonObject.put("firstname", master.getFirstName());
            jsonObject.put("lastname", master.getLastName());
            jsonObject.put("maidname", master.getMaidName());
            jsonObject.put("typedocument",master.getTypeDocument());
            jsonObject.put("document", master.getDocument());
            jsonObject.put("email",master.getEmail());
            jsonObject.put("cellphone", master.getCellPhone());
            jsonObject.put("phone", master.getPhone());
            jsonObject.put("ismaster", master.isMaster() );
            // Birthdate and sex are sent here but not by either register method. An empty
            // birthdate from GetProfileMaster goes out as an empty string, not as null.
            jsonObject.put("birthdate",master.getBirthDate());
            jsonObject.put("sex", master.getSex());
            jsonObject.put("isinstalador", master.isInstalador());
            jsonObject.put("address", master.getAddress());
            jsonObject.put("locationid", master.getLocationID());
            jsonObject.put("experience", master.getExperience());

            // Same rule as Registerv2: with no specialities the especialidades key is left out
            // entirely, so the body does not carry an empty list.
            if (master.getEspecialides() != null && master.getEspecialides().size() > 0) {
                JSONArray especialidades = new JSONArray();
                for (Speciality especialidad : master.getEspecialides())
                    especialidades.put(especialidad.getSpecialityID());
                jsonObject.put("especialidades",especialidades);
            }
            String url = Config.URL_SERVICE + Config.METHOD_UPDATE_PROFILE_USER;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            // Only status fields are copied. No Master object is attached to this result.
            serviceResponse.setIdentity(object.getString("Identity"));
            serviceResponse.setMessage(object.getString("Message"));
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return  serviceResponse;
    }
    /**
     * Changes a password by sending the current value and the new value twice. This method does
     * not check that the two new values match.
     */
    public ServiceResponse UpdatePassword(String masterID,String oldPassword,String newPassword,String repeatPassword) {
        serviceResponse = new ServiceResponse();
        try
        {
            // The three password values are encoded. masterID is appended as given.
            String entity = "masterid=" + masterID + "&password=" + encode(oldPassword) + "&newpassword=" + encode(newPassword) + "&repeatpassword=" + encode(repeatPassword);
            String url = Config.URL_SERVICE + Config.METHOD_UPDATE_PASSWORD;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            serviceResponse.setIdentity(object.getString("Identity"));
            serviceResponse.setMessage(object.getString("Message"));
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return  serviceResponse;
    }
    //endregion

    //region Ubigeo
    public ServiceResponse ListSpecialities() {
        // Fetches every speciality with a GET request and maps SpecialityID and Name into
        // Speciality objects, keeping the server's order.
        serviceResponse = new ServiceResponse();
        try {
            String url = Config.URL_SERVICE + Config.METHOD_LIST_SPECIALITIES;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArraySpecialities = object.getJSONArray("Specialities");
                int count_specialities = jsonArraySpecialities.length();
                // The list is created only on "ok". For any other Identity, or after a failure,
                // Specialities is not assigned by this method.
                serviceResponse.Specialities = new ArrayList<>();
                for(int i =0;i<count_specialities;i++)
                {
                    JSONObject jsonSpeciality = jsonArraySpecialities.getJSONObject(i);
                    Speciality speciality = new Speciality();
                    speciality.setSpecialityID(jsonSpeciality.getInt("SpecialityID"));
                    speciality.setSpeciality(jsonSpeciality.getString("Name"));
                    serviceResponse.Specialities.add(speciality);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Lists departments for the profile form and appends a selection placeholder after the
     * server's entries.
     */
    public ServiceResponse ListDepartmentsProfile() {
        serviceResponse = new ServiceResponse();
        try {
            String url = Config.URL_SERVICE + Config.METHOD_LIST_DEPARTMENTS_PROFILE;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayDepartments = object.getJSONArray("Departments");
                // Created only on "ok". Otherwise Departments is not assigned by this method.
                serviceResponse.Departments = new ArrayList<>();
                int count_departments = jsonArrayDepartments.length();
                for(int i =0;i<count_departments;i++)
                {
                    JSONObject departmentObject = jsonArrayDepartments.getJSONObject(i);
                    Department department = new Department();
                    department.setDepartmentID(departmentObject.getString("DepaCode"));
                    department.setDepartment(departmentObject.getString("DepaName"));
                    serviceResponse.Departments.add(department);
                }
                // The placeholder has ID "00" and text "Seleccione" and goes at the end, not the
                // front. For example, 24 departments from the server come back as 25 entries with
                // the placeholder last. It is added only on "ok", and even when the server list is
                // empty.
                Department department = new Department();
                department.setDepartmentID("00");
                department.setDepartment("Seleccione");
                serviceResponse.Departments.add(department);
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Same parsing as ListDepartmentsProfile against a different endpoint, and without the
     * placeholder entry.
     */
    public ServiceResponse ListDepartmentsMasters() {
        serviceResponse = new ServiceResponse();
        try {
            String url = Config.URL_SERVICE + Config.METHOD_LIST_DEPARTMENTS_MASTERS;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayDepartments = object.getJSONArray("Departments");
                serviceResponse.Departments = new ArrayList<>();
                int count_departments = jsonArrayDepartments.length();
                for(int i =0;i<count_departments;i++)
                {
                    JSONObject departmentObject = jsonArrayDepartments.getJSONObject(i);
                    Department department = new Department();
                    department.setDepartmentID(departmentObject.getString("DepaCode"));
                    department.setDepartment(departmentObject.getString("DepaName"));
                    serviceResponse.Departments.add(department);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Same parsing as ListDepartmentsMasters against another endpoint, again without a
     * placeholder.
     */
    public ServiceResponse ListDepartmentsTraining() {
        serviceResponse = new ServiceResponse();
        try {
            String url = Config.URL_SERVICE + Config.METHOD_LIST_DEPARTMENTS_CAPACITATE;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayDepartments = object.getJSONArray("Departments");
                serviceResponse.Departments = new ArrayList<>();
                int count_departments = jsonArrayDepartments.length();
                for(int i =0;i<count_departments;i++)
                {
                    JSONObject departmentObject = jsonArrayDepartments.getJSONObject(i);
                    Department department = new Department();
                    department.setDepartmentID(departmentObject.getString("DepaCode"));
                    department.setDepartment(departmentObject.getString("DepaName"));
                    serviceResponse.Departments.add(department);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Lists the provinces of one department. type selects both the URL suffix and whether a
     * placeholder is appended.
     */
    public ServiceResponse ListProvinces(String DepartmentID,int type) {
        serviceResponse = new ServiceResponse();
        try {
            // type 1 uses the base path plus DepartmentID, type 2 appends "/m", and any other
            // value, such as 0 or 3, appends "/c". DepartmentID goes into the path as given.
            String url ="";
            if (type == 1)
                    url = Config.URL_SERVICE + Config.METHOD_LIST_PROVINCES + DepartmentID;
            else if (type == 2)
                url = Config.URL_SERVICE + Config.METHOD_LIST_PROVINCES + DepartmentID + "/m";
            else
                url = Config.URL_SERVICE + Config.METHOD_LIST_PROVINCES + DepartmentID + "/c";

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                // The provinces arrive under the "Departments" key, not under a province-named
                // key.
                JSONArray jsonArrayProvinces = object.getJSONArray("Departments");
                serviceResponse.Provinces = new ArrayList<>();
                int count_provinces = jsonArrayProvinces.length();
                for(int i =0;i<count_provinces;i++)
                {
                    JSONObject provinceObject = jsonArrayProvinces.getJSONObject(i);
                    Province province = new Province();
                    province.setProvinceID(provinceObject.getString("ProvCode"));
                    province.setProvince(provinceObject.getString("ProvName"));
                    serviceResponse.Provinces.add(province);
                }
                // Only type 1 gets the "00" / "Seleccione" placeholder, and it is appended after
                // the server's entries.
                if (type == 1)
                {
                    Province province = new Province();
                    province.setProvinceID("00");
                    province.setProvince("Seleccione");
                    serviceResponse.Provinces.add(province);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return  serviceResponse;
    }
    /**
     * Lists the districts of one province, choosing the URL suffix by type with the same rule as
     * ListProvinces.
     */
    public ServiceResponse LisDistrict(String DepartmentID,String ProvinceID,int type) {
        serviceResponse = new ServiceResponse();
        try {
            String url = "";
            // Both codes become path segments. For example, type 2 with codes "15" and "01"
            // requests METHOD_LIST_DISTRICTS + "15/01/m".
            if (type == 1)
                url = Config.URL_SERVICE + Config.METHOD_LIST_DISTRICTS + DepartmentID + "/" + ProvinceID;
            else if (type == 2)
                url = Config.URL_SERVICE + Config.METHOD_LIST_DISTRICTS + DepartmentID + "/" + ProvinceID + "/m";
            else
                url = Config.URL_SERVICE + Config.METHOD_LIST_DISTRICTS + DepartmentID + "/" + ProvinceID + "/c";
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayDistricts = object.getJSONArray("Districts");
                serviceResponse.Districts = new ArrayList<>();
                int count_districts = jsonArrayDistricts.length();
                for(int i =0;i<count_districts;i++)
                {
                    JSONObject districtObject = jsonArrayDistricts.getJSONObject(i);
                    District district = new District();
                    district.setLocationID(districtObject.getString("LocationId"));
                    district.setDistrict(districtObject.getString("DistName"));
                    serviceResponse.Districts.add(district);
                }
                // The district placeholder uses LocationID "0", not the "00" used for departments
                // and provinces, and it is added only for type 1.
                if (type == 1)
                {
                    District district = new District();
                    district.setLocationID("0");
                    district.setDistrict("Seleccione");
                    serviceResponse.Districts.add(district);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    //endregion

    //region Search
    public ServiceResponse ListTrainingsForSearch(int categoryTrainingID,String depaCode,String provCode,String locationID) {
        // Searches trainings by category and location, sending the filters as form fields. Each
        // result is mapped to a Training that carries location names rather than codes.
        serviceResponse = new ServiceResponse();
        try {
            // All four filters are appended as given, without encode. The department code is sent
            // under the key "depcode".
            String entity = "categorytrainingid=" + categoryTrainingID + "&depcode=" + depaCode + "&provcode=" + provCode + "&locationid=" + locationID;
            String url = Config.URL_SERVICE + Config.METHOD_GET_TRAININGS_FOR_SEARCH;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayTrainings = object.getJSONArray("Trainings");
                serviceResponse.Trainings = new ArrayList<>();
                int count_trainings = jsonArrayTrainings.length();
                for(int i =0;i<count_trainings;i++)
                {
                    JSONObject objectTraining = jsonArrayTrainings.getJSONObject(i);
                    Training training = new Training();
                    // TrainingId, Duration and Certificate are read with getInt, so a null or
                    // non-numeric value in any one training ends the whole call as "Ex". Text
                    // fields here keep a JSON null as the text "null".
                    training.setTrainingID(objectTraining.getInt("TrainingId"));
                    training.setTheme(objectTraining.getString("Theme"));
                    training.setDescription(objectTraining.getString("Description"));
                    training.setDate(objectTraining.getString("InitDate"));
                    training.setDuration(objectTraining.getInt("Duration"));
                    training.setHeadquarter(objectTraining.getString("Headquarter"));
                    training.setCertificate(objectTraining.getInt("Certificate"));
                    training.setDepartment(objectTraining.getString("DepaName"));
                    training.setProvince(objectTraining.getString("ProvName"));
                    training.setDistrict(objectTraining.getString("DistName"));
                    serviceResponse.Trainings.add(training);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return  serviceResponse;
    }
    /**
     * Pages through masters filtered by location. Each master is tagged with an alternating view
     * type that is stored in SessionManager, so the alternation continues across pages and calls.
     */
    public ServiceResponse ListMastersForSearch(String depaCode,String provCode,String locationid,int countPage,int page) {
        serviceResponse = new ServiceResponse();
        try {
            // countPage and page are appended as plain integers. The three location codes are
            // appended as given.
            String entity = "depcode=" + depaCode + "&provcode=" + provCode + "&locationid=" + locationid + "&countpage=" + countPage + "&page=" + page;
            String url = Config.URL_SERVICE + Config.METHOD_GET_MASTERS_FOR_SEARCH;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayMasters = object.getJSONArray("Masters");
                serviceResponse.Masters = new ArrayList<>();
                int count_masters = jsonArrayMasters.length();
                // One SessionManager is opened from the stored activity per call. It is created
                // only on "ok", so a failed or refused search leaves the stored type unchanged.
                SessionManager sessionManager = new SessionManager(activity);
                for (int i = 0; i < count_masters; i++) {
                    JSONObject objectMaster = jsonArrayMasters.getJSONObject(i);
                    Master master = new Master();
                    master.setMasterId(objectMaster.getString("MasterId"));
                    master.setFirstName(objectMaster.getString("FirstName"));
                    master.setLastName(objectMaster.getString("LastName"));
                    master.setMaidName(objectMaster.getString("MaidName"));
                    master.setProminent(objectMaster.getInt("Destacate"));
                    // Speciality is a single text value here, unlike the list of IDs that
                    // GetProfileMaster builds.
                    master.setSpeciality(objectMaster.getString("Speciality"));
                    // Training, department, province, district and image names map the text "null"
                    // to "". FirstName, LastName and MaidName keep it as is.
                    master.setTraining(objectMaster.getString("Capacitacion").equals("null") ? "" : objectMaster.getString("Capacitacion"));
                    master.setDepartment(objectMaster.getString("DepaName").equals("null") ? "" : objectMaster.getString("DepaName"));
                    master.setProvince(objectMaster.getString("ProvName").equals("null") ? "" : objectMaster.getString("ProvName"));
                    master.setDistrict(objectMaster.getString("DistName").equals("null") ? "" : objectMaster.getString("DistName"));
                    master.setImage(objectMaster.getString("Imagen").equals("null") ? "" : objectMaster.getString("Imagen"));
                    // Each master takes the stored type, and the stored value is then flipped: 0
                    // becomes 1 and anything else becomes 0. For example, with 0 stored, three
                    // masters get 0, 1, 0 and the store ends at 1, so the next page starts at 1.
                    master.setViewType(sessionManager.getMasterType());
                    serviceResponse.Masters.add(master);
                    if (sessionManager.getMasterType() == 0)
                        sessionManager.saveMasterType(1);
                    else
                        sessionManager.saveMasterType(0);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
            // optInt yields 0 when TotalPages is missing or not numeric. It is read even when
            // Identity is not "ok".
            serviceResponse.setTotalPage(object.optInt("TotalPages"));
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Loads one page of catalog and news manuals. viewType alternates 0 and 1 per item, and the
     * value for the next item is handed back so the caller can continue the pattern on the next
     * page.
     */
    public ServiceResponse ListCatalogAndNews(int page,int viewType) {
        serviceResponse = new ServiceResponse();
        try {
            // The page size is fixed at 7, so the caller controls only the page number.
            String entity = "page=" + page + "&countpage=7";
            String url = Config.URL_SERVICE + Config.METHOD_LIST_CATALOG_NEWS;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayManuals = object.getJSONArray("Manuals");
                serviceResponse.Manuals = new ArrayList<>();
                int count_manuals = jsonArrayManuals.length();
                for(int i =0;i<count_manuals;i++)
                {
                    JSONObject objectManual = jsonArrayManuals.getJSONObject(i);
                    Manual manual = new Manual();
                    manual.setManualID(objectManual.getInt("ManualId"));
                    manual.setTitle(objectManual.getString("Title"));
                    manual.setDescription(objectManual.getString("Description"));
                    // FileImage null becomes an empty image. File is kept as sent, including the
                    // text "null".
                    manual.setImage(objectManual.getString("FileImage").equals("null") ? "" : objectManual.getString("FileImage"));
                    manual.setFile(objectManual.getString("File"));
                    // Each manual takes the current value, which is then flipped: 0 becomes 1 and
                    // anything else becomes 0. For example, starting at 1 with three manuals gives
                    // 1, 0, 1 and leaves viewType at 0.
                    manual.setViewType(viewType);
                    serviceResponse.Manuals.add(manual);
                    if (viewType == 0)
                        viewType = 1;
                    else
                        viewType = 0;
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
            serviceResponse.setTotalPage(object.optInt("TotalPages"));
            // Stores the next view type. After the example above that is 0. On a non-"ok" reply it
            // is the unchanged input, and after a failure it is never set.
            serviceResponse.setTypeITem(viewType);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Loads one page of technical sheets in a category, with the page size chosen by the caller.
     * View types alternate as in ListCatalogAndNews, and the next value is returned through
     * setType.
     */
    public ServiceResponse ListTechnicalSheets(int categoryID,int page,int countPage,int type) {
        serviceResponse = new ServiceResponse();
        try {
            String entity = "categoryid=" + categoryID  + "&page=" + page + "&countpage=" + countPage;
            String url = Config.URL_SERVICE + Config.METHOD_LIST_TECHNICAL_SHEETS;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayManuals = object.getJSONArray("Manuals");
                serviceResponse.Manuals = new ArrayList<>();
                int count_manuals = jsonArrayManuals.length();
                for(int i =0;i<count_manuals;i++)
                {
                    JSONObject objectManual = jsonArrayManuals.getJSONObject(i);
                    Manual manual = new Manual();
                    manual.setManualID(objectManual.getInt("ManualId"));
                    manual.setTitle(objectManual.getString("Title"));
                    manual.setDescription(objectManual.getString("Description"));
                    manual.setFile(objectManual.getString("File"));
                    // Technical sheets carry no image, so the image is always set to an empty
                    // string.
                    manual.setImage("");
                    manual.setViewType(type);
                    serviceResponse.Manuals.add(manual);
                    // Same flip as ListCatalogAndNews: 0 becomes 1 and anything else becomes 0,
                    // with type ending at the value the next item should use.
                    if (type == 0)
                        type = 1;
                    else
                        type = 0;
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
            // Unlike the catalog method, the next value is stored with setType, not setTypeITem.
            serviceResponse.setType(type);
            serviceResponse.setTotalPage(object.optInt("TotalPages"));
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Loads one page of videos in a category. There is no view-type alternation, and this method
     * does not read TotalPages.
     */
    public ServiceResponse ListVideos(int page,int countPage,int categoryVideoID) {
        serviceResponse = new ServiceResponse();
        try {
            String entity = "page=" + page + "&countpage=" + countPage + "&categoryvideoid=" + categoryVideoID;
            String url = Config.URL_SERVICE + Config.METHOD_LIST_VIDEOS;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayVideos = object.getJSONArray("Videos");
                serviceResponse.Videos = new ArrayList<>();
                int count_videos = jsonArrayVideos.length();
                for(int i =0;i<count_videos;i++)
                {
                    JSONObject objectVideos = jsonArrayVideos.getJSONObject(i);
                    Video video = new Video();
                    // VideoId is read with getInt. The four text fields are copied as sent, so a
                    // JSON null arrives as the text "null".
                    video.setVideoID(objectVideos.getInt("VideoId"));
                    video.setImage(objectVideos.getString("Image"));
                    video.setName(objectVideos.getString("Title"));
                    video.setDescription(objectVideos.getString("Description"));
                    video.setUrlVideo(objectVideos.getString("UrlVideo"));
                    serviceResponse.Videos.add(video);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return  serviceResponse;
    }
    //endregion

    //region Other
    public ServiceResponse GetPlace(String LocationID) {
        // Resolves a location ID to department, province and district names.
        serviceResponse = new ServiceResponse();
        try {
            // The location ID is placed directly in the URL path, as given.
            String url = Config.URL_SERVICE + Config.METHOD_GET_LOCATION + LocationID;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                // The reply holds a single object, not an array, under the "Districts" key.
                JSONObject Location = object.getJSONObject("Districts");
                serviceResponse.Ubigeo = new Ubigeo();
                serviceResponse.Ubigeo.setDepaName(Location.getString("DepaName"));
                serviceResponse.Ubigeo.setProvName(Location.getString("ProvName"));
                serviceResponse.Ubigeo.setDistName(Location.getString("DistName"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    public ServiceResponse GetLocation(String LocationID) {
        // Uses the same endpoint as GetPlace but reads the department code, province code and
        // location ID instead of the names. A caller that needs both names and codes makes two
        // requests.
        serviceResponse = new ServiceResponse();
        try {
            String url = Config.URL_SERVICE + Config.METHOD_GET_LOCATION + LocationID;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                // Same single "Districts" object as in GetPlace.
                JSONObject Location = object.getJSONObject("Districts");
                serviceResponse.Ubigeo = new Ubigeo();
                serviceResponse.Ubigeo.setDepaCode(Location.getString("DepaCode"));
                serviceResponse.Ubigeo.setProvCode(Location.getString("ProvCode"));
                serviceResponse.Ubigeo.setLocationID(Location.getString("LocationId"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Lists training categories and maps each one into a Category with an ID and a name.
     */
    public ServiceResponse GetCategories() {
        serviceResponse = new ServiceResponse();
        try
        {
            String url = Config.URL_SERVICE + Config.METHOD_GET_CATEGORIES;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayCategories = object.getJSONArray("Categories");
                serviceResponse.Categories = new ArrayList<>();
                int count_categories = jsonArrayCategories.length();
                for (int i=0;i<count_categories;i++)
                {
                    JSONObject objectCategory = jsonArrayCategories.getJSONObject(i);
                    Category category = new Category();
                    // The ID key depends on the endpoint: CategoryTrainingId here, CategoryVideoId
                    // for tutorials and CategoryId for technical sheets. All three map into
                    // setCategoryID.
                    category.setCategoryID(objectCategory.getInt("CategoryTrainingId"));
                    category.setCategory(objectCategory.getString("Name"));
                    serviceResponse.Categories.add(category);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Same structure as GetCategories for video tutorial categories. Only the endpoint and the ID
     * key differ.
     */
    public ServiceResponse GetCategoriesTutorials() {
        serviceResponse = new ServiceResponse();
        try
        {
            String url = Config.URL_SERVICE + Config.METHOD_GET_CATEGORIES_TUTORIALS;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayCategories = object.getJSONArray("Categories");
                serviceResponse.Categories = new ArrayList<>();
                int count_categories = jsonArrayCategories.length();
                for (int i=0;i<count_categories;i++)
                {
                    JSONObject objectCategory = jsonArrayCategories.getJSONObject(i);
                    Category category = new Category();
                    category.setCategoryID(objectCategory.getInt("CategoryVideoId"));
                    category.setCategory(objectCategory.getString("Name"));
                    serviceResponse.Categories.add(category);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Same structure as GetCategories for technical sheet categories, reading the CategoryId key.
     */
    public ServiceResponse GetCategoriesTechnical() {
        serviceResponse = new ServiceResponse();
        try
        {
            String url = Config.URL_SERVICE + Config.METHOD_GET_CATEGORIES_TECHNICAL;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok")) {
                JSONArray jsonArrayCategories = object.getJSONArray("Categories");
                serviceResponse.Categories = new ArrayList<>();
                int count_categories = jsonArrayCategories.length();
                for (int i=0;i<count_categories;i++)
                {
                    JSONObject objectCategory = jsonArrayCategories.getJSONObject(i);
                    Category category = new Category();
                    category.setCategoryID(objectCategory.getInt("CategoryId"));
                    category.setCategory(objectCategory.getString("Name"));
                    serviceResponse.Categories.add(category);
                }
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Submits a promotion code for a master and returns the points granted, the master's total and
     * the product, if any.
     */
    public ServiceResponse GetPromotion(String Code,String MasterID) {
        serviceResponse = new ServiceResponse();
        try
        {
            // Both the code and the master ID are appended as given, without encode.
            String entity = "code=" + Code + "&masterid=" + MasterID;
            String url = Config.URL_SERVICE + Config.METHOD_GET_PROMOTION;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok"))
            {
                // These values sit at the top level of the reply, not inside a nested object.
                // Points and TotalPoints are kept as strings, while Product and ImagenProduct map
                // a JSON null to "".
                serviceResponse.Promotion = new Promotion();
                serviceResponse.Promotion.setPoints(object.getString("Points"));
                serviceResponse.Promotion.setMasterPoints(object.getString("TotalPoints"));
                serviceResponse.Promotion.setProduct(object.getString("Product").equals("null") ? "" : object.getString("Product"));
                serviceResponse.Promotion.setImageProduct(object.getString("ImagenProduct").equals("null") ? "" : object.getString("ImagenProduct"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e)
        {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Fetches a master's points and fills only Promotion.Points. The other Promotion fields stay
     * as a new Promotion leaves them.
     */
    public ServiceResponse GetMyPoints(String MasterID) {
        serviceResponse = new ServiceResponse();
        try
        {
            String entity = "masterid=" + MasterID;
            String url = Config.URL_SERVICE + Config.METHOD_GET_POINTS_BY_MASTER;
            RequestBody body = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE),entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            String Identity = object.getString("Identity");
            String Message = object.getString("Message");
            if (Identity.equals("ok"))
            {
                serviceResponse.Promotion = new Promotion();
                // Unlike GetPromotion, the points here sit inside a nested Master object.
                JSONObject jsonObject = object.getJSONObject("Master");
                serviceResponse.Promotion.setPoints(jsonObject.getString("Points"));
            }
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e)
        {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }
    /**
     * Fetches the catalog file reference and stores it directly on the response through setFile.
     */
    public ServiceResponse GetCatalogProduct() {
        serviceResponse = new ServiceResponse();
        try
        {
            String url = Config.URL_SERVICE + Config.METHOD_GET_CATALOG_PRODUCT;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            // optJSONObject returns null when "Manual" is absent or is not an object. On an "ok"
            // reply the getString below then throws NullPointerException, which ends as "Ex". On
            // any other reply the object is never touched.
            JSONObject object = jsonObject.optJSONObject("Manual");
            String Identity = jsonObject.getString("Identity");
            String Message = jsonObject.getString("Message");
            if (Identity.equals("ok"))
                serviceResponse.setFile(object.getString("File").equals("null") ? "" : object.getString("File"));
            serviceResponse.setIdentity(Identity);
            serviceResponse.setMessage(Message);
        }
        catch (Exception e) {
            FirebaseCrash.report(new Exception(e));
            serviceResponse.setIdentity("Ex");
            serviceResponse.setMessage("Failed");
        }
        return serviceResponse;
    }

    //endregion
}
