package lib.app.study.notify.event;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.study.contacts.ContactPersonInfo;

/**
 * Posted by the notice editor's page when the user takes a person or a class off the receivers.
 */
public class ReceiverRemovedEvent {
    public final ContactPersonInfo person;
    public final Clazz clazz;

    /**
     * Nothing here checks the two arguments, so either may arrive null and readers must test both.
     */
    public ReceiverRemovedEvent(ContactPersonInfo person, Clazz clazz) {
        this.person = person;
        this.clazz = clazz;
    }

    public ContactPersonInfo getPerson() {
        return person;
    }

    public Clazz getClazz() {
        return clazz;
    }
}
