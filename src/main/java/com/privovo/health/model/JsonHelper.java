/*
 * Turns raw JSON text into the app's typed models, one static method per target class. Every
 * method except getResponse builds a fresh Gson, maps the whole text onto its class by field name
 * and returns the result, or prints the stack trace and returns null when Gson reports a
 * JsonSyntaxException. getResponse instead hands off to JsonResponse.fromString, which keeps the
 * payload as an untyped element tree. Nothing is stored between calls, so the methods need no
 * set-up and can be called in any order.
 */
package com.privovo.health.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Only static methods are declared here, so callers use it without creating an instance.
 */
public class JsonHelper {
    /**
     * The result wraps an account reply; null means the text could not be parsed, so check it
     * before use.
     */
    public static JsonAccount getAccount(String jsonAccount) {
        // Starts as null so the catch path below falls through to returning null rather than a
        // half-built object.
        JsonAccount account = null;
        try {
            // Gson matches JSON keys to field names: unknown keys are skipped and absent keys
            // leave a field at its declared default, so a valid but unrelated JSON object still
            // yields a non-null result.
            account = new Gson().fromJson(jsonAccount, JsonAccount.class);
        } catch (JsonSyntaxException e) {
            // The error is printed and swallowed, so the caller learns of it only through the null
            // return.
            e.printStackTrace();
        }

        return account;
    }

    /**
     * Same parse-or-null pattern, targeting JsonAdImage.
     */
    public static JsonAdImage getAdImage(String jsonAdImage) {
        JsonAdImage adImage = null;
        try {
            adImage = new Gson().fromJson(jsonAdImage, JsonAdImage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return adImage;
    }

    public static JsonAgenda getAgenda(String jsonAgenda) {
        JsonAgenda agenda = null;
        try {
            agenda = new Gson().fromJson(jsonAgenda, JsonAgenda.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return agenda;
    }

    public static JsonApiStatus getApiStatus(String jsonApiStatus) {
        JsonApiStatus apiStatus = null;
        try {
            apiStatus = new Gson().fromJson(jsonApiStatus, JsonApiStatus.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return apiStatus;

    }

    /**
     * Same pattern for JsonAppointment; like all the others here, a new Gson is made per call
     * rather than shared.
     */
    public static JsonAppointment getAppointment(String jsonAppointment) {
        JsonAppointment appointment = null;
        try {
            appointment = new Gson().fromJson(jsonAppointment, JsonAppointment.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return appointment;
    }

    public static JsonCaptcha getCaptcha(String jsonCaptcha) {
        JsonCaptcha captcha = null;
        try {
            captcha = new Gson().fromJson(jsonCaptcha, JsonCaptcha.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return captcha;
    }

    public static JsonCloudOrderView getCloudOrderView(String jsonCloudOrderView) {
        JsonCloudOrderView cloudOrderView = null;
        try {
            cloudOrderView = new Gson().fromJson(jsonCloudOrderView, JsonCloudOrderView.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return cloudOrderView;
    }

    public static JsonCloudOrders getCloudOrders(String jsonCloudOrders) {
        JsonCloudOrders cloudOrders = null;
        try {
            cloudOrders = new Gson().fromJson(jsonCloudOrders, JsonCloudOrders.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return cloudOrders;
    }

    public static JsonCommandParam getCommandParam(String jsonCommandParam) {
        JsonCommandParam commandParam = null;
        try {
            commandParam = new Gson().fromJson(jsonCommandParam, JsonCommandParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return commandParam;
    }

    /**
     * Parses into the base class that the Json* wrappers below extend, so only fields declared on
     * that base are filled.
     */
    public static JsonData getData(String jsonData) {
        JsonData data = null;
        try {
            data = new Gson().fromJson(jsonData, JsonData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static JsonDepartment getDepartment(String jsonDepartment) {
        JsonDepartment department = null;
        try {
            department = new Gson().fromJson(jsonDepartment, JsonDepartment.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return department;
    }

    public static JsonDepartments getDepartments(String jsonDepartments) {
        JsonDepartments departments = null;
        try {
            departments = new Gson().fromJson(jsonDepartments, JsonDepartments.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return departments;
    }

    public static JsonFavorites getFavorites(String jsonFavorites) {
        JsonFavorites favorites = null;
        try {
            favorites = new Gson().fromJson(jsonFavorites, JsonFavorites.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return favorites;
    }

    public static JsonHelp getHelp(String jsonHelp) {
        JsonHelp help = null;
        try {
            help = new Gson().fromJson(jsonHelp, JsonHelp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return help;
    }

    /**
     * Two separate nulls can reach the caller: this method's for malformed text, and
     * JsonHospitals.getHospitals' when getErrorCode() is not 0.
     */
    public static JsonHospitals getHospitals(String jsonHospitals) {
        JsonHospitals hospitals = null;
        try {
            hospitals = new Gson().fromJson(jsonHospitals, JsonHospitals.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return hospitals;
    }

    /**
     * JsonIntroHospitals holds a single Intro object rather than a list.
     */
    public static JsonIntroHospitals getIntroHospitals(String jsonIntroHospitals) {
        JsonIntroHospitals introHospitals = null;
        try {
            introHospitals = new Gson().fromJson(jsonIntroHospitals, JsonIntroHospitals.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return introHospitals;
    }

    public static JsonInviteCodes getInviteCodes(String jsonInviteCodes) {
        JsonInviteCodes inviteCodes = null;
        try {
            inviteCodes = new Gson().fromJson(jsonInviteCodes, JsonInviteCodes.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return inviteCodes;
    }

    /**
     * JsonOrder keeps its response as a String; if the JSON response is an object or array, Gson
     * raises JsonSyntaxException and this method returns null.
     */
    public static JsonOrder getOrder(String jsonOrder) {
        JsonOrder order = null;
        try {
            order = new Gson().fromJson(jsonOrder, JsonOrder.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Same shape as getOrder: JsonOrderView also holds a String response, exposed through its own
     * getOrder().
     */
    public static JsonOrderView getOrderView(String jsonOrderView) {
        JsonOrderView orderView = null;
        try {
            orderView = new Gson().fromJson(jsonOrderView, JsonOrderView.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return orderView;
    }

    /**
     * The result is one page: its getOrders gives that page's list, and isLastPage answers true
     * whenever the error code is not 0 or no response came back.
     */
    public static JsonOrders getOrders(String jsonOrders) {
        JsonOrders orders = null;
        try {
            orders = new Gson().fromJson(jsonOrders, JsonOrders.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return orders;
    }

    public static JsonPartnerAccounts getPartnerAccounts(String jsonPartnerAccounts) {
        JsonPartnerAccounts partnerAccounts = null;
        try {
            partnerAccounts = new Gson().fromJson(jsonPartnerAccounts, JsonPartnerAccounts.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return partnerAccounts;
    }

    /**
     * Maps straight onto Patient with no JsonData envelope, so the text must be the patient object
     * itself; an enveloped reply would leave every field null.
     */
    public static Patient getPatient(String jsonPatient) {
        Patient patient = null;
        try {
            patient = new Gson().fromJson(jsonPatient, Patient.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return patient;
    }

    /**
     * JsonPatientResponse.getPatientResponse returns the payload without checking the error code,
     * unlike most wrappers here.
     */
    public static JsonPatientResponse getPatientResponse(String jsonPatientResponse) {
        JsonPatientResponse patientResponse = null;
        try {
            patientResponse = new Gson().fromJson(jsonPatientResponse, JsonPatientResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return patientResponse;
    }

    public static JsonPatients getPatients(String jsonPatients) {
        JsonPatients patients = null;
        try {
            patients = new Gson().fromJson(jsonPatients, JsonPatients.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return patients;
    }

    /**
     * Paged the same way as getOrders, with isLastPage defaulting to true on an error reply.
     */
    public static JsonPointsChanges getPointsChanges(String jsonPointsChanges) {
        JsonPointsChanges pointsChanges = null;
        try {
            pointsChanges = new Gson().fromJson(jsonPointsChanges, JsonPointsChanges.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return pointsChanges;
    }

    /**
     * The wrapper's getter skips the error check; RegisterResponse.getAccount can then build an
     * Account from its token and user.
     */
    public static JsonRegisterResponse getRegisterResponse(String jsonRegisterResponse) {
        JsonRegisterResponse registerResponse = null;
        try {
            registerResponse = new Gson().fromJson(jsonRegisterResponse, JsonRegisterResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return registerResponse;
    }

    /**
     * Unlike the methods around it, this returns a JsonResponse even when parsing fails, with its
     * fields left unset, so that failure never shows up as a null result.
     */
    public static JsonResponse getResponse(String jsonText) {
        return JsonResponse.fromString(jsonText);
    }

    /**
     * JsonRunningCloudOrders reuses the Order model, with a plain list response rather than a page
     * object.
     */
    public static JsonRunningCloudOrders getRunningCloudOrders(String jsonRunningCloudOrders) {
        JsonRunningCloudOrders runningCloudOrders = null;
        try {
            runningCloudOrders = new Gson().fromJson(jsonRunningCloudOrders, JsonRunningCloudOrders.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return runningCloudOrders;
    }

    public static JsonShareInfo getShareInfo(String jsonShareInfo) {
        JsonShareInfo shareInfo = null;
        try {
            shareInfo = new Gson().fromJson(jsonShareInfo, JsonShareInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return shareInfo;
    }

    /**
     * Each SubHospital in the result carries its own departments list, parsed in the same pass.
     */
    public static JsonSubHospitals getSubHospitals(String jsonSubHospitals) {
        JsonSubHospitals subHospitals = null;
        try {
            subHospitals = new Gson().fromJson(jsonSubHospitals, JsonSubHospitals.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return subHospitals;
    }

    public static JsonTicket getTicket(String jsonTicket) {
        JsonTicket ticket = null;
        try {
            ticket = new Gson().fromJson(jsonTicket, JsonTicket.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return ticket;
    }

    /**
     * JsonTickets pages like JsonOrders; its inner page class is named OrdersPage but holds a
     * tickets list.
     */
    public static JsonTickets getTickets(String jsonTickets) {
        JsonTickets tickets = null;
        try {
            tickets = new Gson().fromJson(jsonTickets, JsonTickets.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return tickets;
    }

    /**
     * Parses a bare Version with no envelope; its isValid needs both version and url to be
     * non-empty.
     */
    public static Version getVersion(String jsonVersion) {
        Version version = null;
        try {
            version = new Gson().fromJson(jsonVersion, Version.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return version;
    }
}
