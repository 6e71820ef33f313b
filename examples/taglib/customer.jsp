<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<body>
<%-- <form:form commandName="commented"> is not a tag --%>
<form:form commandName="customer" modelAttribute="order" action="save">
  <form method="post">
    <form:input path="name"/>
    <form:input path="address.city"/>
    <form:input path="address.street"/>
    <input type="submit">
  </form>
</form:form>
<form:form modelAttribute="order">
  <form:input path="time"/>
</form:form>
<form:form>
  <form:input path="name"/>
</form:form>
<form:form modelAttribute="missing">
  <form:input path="name"/>
</form:form>
<form:input path="name"/>
</body>
</html>
