<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><body>
<%-- <form:form commandName="commented"> --%>
<form:form commandName="customer" modelAttribute="order">
  <form method="post">
    <form:input path="address.city"/>
    <form:input path="address.street"/>
    <input type="submit">
  </form>
</form:form>
<form:form modelAttribute="order"><form:input path="time"/></form:form>
<form:form><form:input path="name"/></form:form>
<form:form modelAttribute="missing"><form:input path="name"/></form:form>
<form:input path="name"/>
</body></html>
